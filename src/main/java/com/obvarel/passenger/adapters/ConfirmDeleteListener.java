/*
 * Handles OK in the remove-card confirmation. It hides the confirm dialog, shows a loading
 * message, and starts DeleteCardTask with the card's mask. The task hides the loading dialog when
 * it finishes.
 */
package com.obvarel.passenger.adapters;

import android.view.View;

import com.obvarel.passenger.YourPaymentsActivity;

class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener listener;

    ConfirmDeleteListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.adapter.confirmDialog.hide();
        // The loading dialog stays up until DeleteCardTask's onPostExecute or the follow-up
        // refresh hides it.
        listener.adapter.loadingDialog.showDetails("Removing account...");
        // key is card.message. DeleteCardTask compares it with AppConfig.defaultReference to
        // decide whether the default must change.
        CardAdapter.DeleteCardTask deleteCardTask = listener.adapter.new DeleteCardTask(YourPaymentsActivity.clientMobile,listener.card.cardMask,listener.card.message);
        deleteCardTask.execute();
    }
}
