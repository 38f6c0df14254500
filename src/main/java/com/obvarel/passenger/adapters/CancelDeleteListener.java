/*
 * Handles Cancel in the remove-card confirmation by hiding the adapter's shared confirm dialog.
 * Nothing is sent.
 */
package com.obvarel.passenger.adapters;

import android.view.View;

class CancelDeleteListener implements View.OnClickListener {
    final DeleteClickListener listener;

    CancelDeleteListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.adapter.confirmDialog.hide();
    }
}
