package com.obvarel.passenger.adapters;

import android.view.View;

import com.obvarel.passenger.CustomAlertDialog;
import com.obvarel.passenger.model.RideInfo;

/**
 * Each click opens a new confirm dialog for the adapter (a hidden one cannot be shown again), with
 * its texts and both listeners set for this card.
 */
class DeleteClickListener implements View.OnClickListener {
    final CardAdapter adapter;
    final RideInfo card;
    DeleteClickListener(CardAdapter adapter, RideInfo showCard) {
        this.adapter = adapter;
        this.card = showCard;
    }

    @Override
    public void onClick(View v) {
        adapter.confirmDialog = new CustomAlertDialog(adapter.activity);
        adapter.confirmDialog.showAlert("Confirm Remove Card", "Are you sure you want to remove card " + card.subtitle + "?");
        adapter.confirmDialog.okButton.setText("OK");
        adapter.confirmDialog.okButton.setOnClickListener(new ConfirmDeleteListener(this));
        adapter.confirmDialog.cancelButton.setText("Cancel");
        adapter.confirmDialog.cancelButton.setOnClickListener(new CancelDeleteListener(this));

    }
}
