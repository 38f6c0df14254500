/*
 * Handles a tap on a payment row's check box. The click either asks for a corporate remark, shows
 * the corporate message, or sets a personal card as default, and then moves the shared selection.
 * The tapped box's position tag is saved to SecurePrefs as the last checked position. The remark
 * dialog wires Save and Skip to SaveRemarkListener and SkipRemarkListener.
 */
package com.obvarel.passenger.adapters;

import android.view.View;
import android.widget.CheckBox;

import com.obvarel.passenger.YourPaymentsActivity;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.RideInfo;
import com.obvarel.passenger.utill.SecurePrefs;

class CardClickListener implements View.OnClickListener {
    final CardAdapter adapter;
    final RideInfo card;
    final CardAdapter.CardViewHolder holder;

    CardClickListener(CardAdapter adapter, RideInfo card, CardAdapter.CardViewHolder holder) {
        this.adapter = adapter;
        this.card = card;
        this.holder = holder;

    }

    @Override
    public void onClick(View view) {

        // Corporate entries with a count of 1 ask for a remark first, and Save or Skip then sends the
        // request. Other counts only show card.corporateBookingMessage as a toast.
        if (card.isCorporate){
            if(card.count == 1){
                System.out.println("Acme Taxi  Title " + card.prefix);
                adapter.confirmDialog.editTextSpace.setVisibility(View.VISIBLE);
                adapter.confirmDialog.showAlert("Add a Remark","");
                adapter.confirmDialog.okButton.setText("Save");
                adapter.confirmDialog.okButton.setOnClickListener(new SaveRemarkListener(this));
                adapter.confirmDialog.cancelButton.setVisibility(View.VISIBLE);
                adapter.confirmDialog.cancelButton.setText("Skip");
                adapter.confirmDialog.cancelButton.setOnClickListener(new SkipRemarkListener(this));
                // The card's rating is stored as the book-now flag for corporate accounts, while
                // personal cards store 1.
                SecurePrefs.putInt(adapter.context,AppConfig.isBookNowOkKey,card.rating);
                AppConfig.selectedCardRemarks = card.corporateBookingMessage;
            }else{
                CardAdapter.messageHelper.showToast(card.corporateBookingMessage);
                CardAdapter.selectedCheckBox = holder.checkBox;
                CardAdapter.selectedCheckBox.setChecked(false);
            }
        }else{
            System.out.println("Acme Taxi  Title " + card.cardMask);
            SecurePrefs.putInt(adapter.context,AppConfig.isBookNowOkKey,1);
            // For personal cards the type comes from card.title, and card.message serves as both
            // key and token. deleteAfter is false, so a successful request finishes the activity.
            CardAdapter.SetDefaultCardTask setDefaultcardTask = adapter.new SetDefaultCardTask(YourPaymentsActivity.clientMobile,card.title,card.message,"NA",card.cardMask,card.message,"NA",card.reference,false);
            setDefaultcardTask.execute();
        }


        // The tapped box is checked first, so the isChecked branch below runs. For a corporate
        // count other than 1, selectedCheckBox is already this box, so it is unchecked again and
        // the tapped box ends unchecked but selected.
        holder.checkBox.setChecked(true);
        CheckBox checkBoxSelect = (CheckBox) view;
        int pos = (Integer) checkBoxSelect.getTag();

        // The position comes from the tag set in onBindViewHolder and is saved before the
        // selection is updated.
        SecurePrefs.putInt(adapter.context,AppConfig.selectedTokenLastCheckedKey,pos);
        if (checkBoxSelect.isChecked()) {

            if (CardAdapter.selectedCheckBox != null) {
                CardAdapter.selectedCheckBox.setChecked(false);
            }
            CardAdapter.selectedCheckBox = checkBoxSelect;
        } else {

            CardAdapter.selectedCheckBox = null;
            adapter.cards.get(pos).setEnabled(true);
        }
    }
}
