/*
 * Closes the shared favourite-delete confirmation dialog when the user answers NO; nothing is
 * deleted and no task is started.
 */
package com.obvarel.passenger;

import android.view.View;

class FavouriteDeleteCancelListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;

    FavouriteDeleteCancelListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(View view) {
        deleteListener.adapter.deleteDialog.hide();
    }
}
