/*
 * Opens the remove-card confirmation for one row. It rewires the shared confirm dialog's OK and
 * Cancel buttons to ConfirmDeleteListener and CancelDeleteListener, which replaces any listeners
 * left by the remark flow.
 */
package com.obvarel.passenger.adapters;

import android.view.View;

import com.obvarel.passenger.model.RideInfo;

class DeleteClickListener implements View.OnClickListener {
    final CardAdapter adapter;
    final RideInfo card;
    DeleteClickListener(CardAdapter adapter, RideInfo showCard) {
        this.adapter = adapter;
        this.card = showCard;
    }

    @Override
    public void onClick(View v) {
        // The message includes card.cardMask, so the user sees which card will be removed.
        adapter.confirmDialog.showAlert("Confirm Remove Card", "Are you sure you want to remove card " + card.cardMask + "?");
        adapter.confirmDialog.okButton.setText("OK");
        adapter.confirmDialog.okButton.setOnClickListener(new ConfirmDeleteListener(this));
        adapter.confirmDialog.cancelButton.setText("Cancel");
        adapter.confirmDialog.cancelButton.setOnClickListener(new CancelDeleteListener(this));

    }
}
