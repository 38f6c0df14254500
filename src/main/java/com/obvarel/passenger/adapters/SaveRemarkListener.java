package com.obvarel.passenger.adapters;

import android.view.View;

import com.obvarel.passenger.YourPaymentsActivity;

class SaveRemarkListener implements View.OnClickListener {
    final CardClickListener listener;

    SaveRemarkListener(CardClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View view) {

        // Whitespace-only input counts as empty, so the dialog stays open with a toast.
        String finalRemark = listener.adapter.confirmDialog.valueInput.getText().toString().trim();
        System.out.println("Acme Taxi finalRemark " + finalRemark);
        if (finalRemark.equals("")){
            CardAdapter.messageHelper.showToast("Add a remark");
        }else{
            listener.adapter.confirmDialog.hide();
            // The shared input is cleared so the next dialog opening starts empty. The request
            // uses "CP" with card.corporateId as both key and cooperate ID.
            listener.adapter.confirmDialog.valueInput.setText("");
            CardAdapter.SetDefaultCardTask setDefaultcardTask = listener.adapter.new SetDefaultCardTask(YourPaymentsActivity.clientMobile,"CP",listener.card.corporateId,listener.card.corporateId,listener.card.prefix,"NA",finalRemark,listener.card.reference,false);
            setDefaultcardTask.execute();

        }

    }
}
