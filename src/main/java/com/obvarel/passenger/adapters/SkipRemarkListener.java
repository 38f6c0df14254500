/*
 * Handles Skip in the corporate remark dialog. It logs the typed text, hides the dialog, clears
 * the shared input, and sends the same "CP" default request as Save but with an empty remark, so
 * Skip never needs a remark.
 */
package com.obvarel.passenger.adapters;

import android.view.View;

import com.obvarel.passenger.YourPaymentsActivity;

class SkipRemarkListener implements View.OnClickListener {
    final CardClickListener listener;

    SkipRemarkListener(CardClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View view) {
        String finalRemark = listener.adapter.confirmDialog.valueInput.getText().toString().trim();
        System.out.println("Acme Taxi finalRemark " + finalRemark);
        listener.adapter.confirmDialog.hide();
        listener.adapter.confirmDialog.valueInput.setText("");
        CardAdapter.SetDefaultCardTask setDefaultcardTask = listener.adapter.new SetDefaultCardTask(YourPaymentsActivity.clientMobile,"CP",listener.card.corporateId,listener.card.corporateId,listener.card.prefix,"NA","",listener.card.reference,false);
        setDefaultcardTask.execute();

    }
}
