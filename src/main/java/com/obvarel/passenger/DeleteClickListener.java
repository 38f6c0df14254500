/*
 * Handles the delete icon of a favourite row. It opens the adapter's shared confirmation dialog
 * and hands itself to the confirm and cancel listeners, so they can reach the adapter and the row
 * position.
 */
package com.obvarel.passenger;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final PlaceAdapter adapter;
    final int position;

    DeleteClickListener(PlaceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.deleteDialog.showAlert("Confirm Delete", "Are you sure to delete?");
        adapter.deleteDialog.okButton.setText("YES");
        adapter.deleteDialog.okButton.setOnClickListener(new FavouriteDeleteConfirmListener(this));
        adapter.deleteDialog.cancelButton.setText("NO");
        adapter.deleteDialog.cancelButton.setOnClickListener(new FavouriteDeleteCancelListener(this));
    }
}
