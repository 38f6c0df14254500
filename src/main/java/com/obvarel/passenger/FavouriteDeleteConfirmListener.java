/*
 * Runs when the user answers YES to deleting a favourite. It hides the dialog, shows the progress
 * view and starts the adapter's delete task for the favourite whose title sits at the stored row
 * position.
 */
package com.obvarel.passenger;

import android.view.View;

class FavouriteDeleteConfirmListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;

    FavouriteDeleteConfirmListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(View v) {
        deleteListener.adapter.deleteDialog.hide();
        deleteListener.adapter.progress.showDetails("Deleting favourite...");
        deleteListener.adapter.new FavouriteDeleteTask(deleteListener.adapter.sessionId, deleteListener.adapter.placeTitles[deleteListener.position], deleteListener.adapter.activity).execute();
    }
}
