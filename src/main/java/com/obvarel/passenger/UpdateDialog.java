/*
 * Shows an update prompt in a dialog that the user cannot dismiss with the back key or an outside
 * tap. The constructor builds the dialog and applies the app font. Callers set listeners on the
 * public update and cancel buttons, call showUpdate to fill in the text and show the dialog, and
 * call dismiss to close it.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obvarel.passenger.utill.FontApplier;

public class UpdateDialog {
    public Context context;
    public Dialog dialog;
    public TextView headerView, bodyView;
    public Button cancelButton, updateButton;

    public UpdateDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog((Activity) this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through dismiss() or whatever the caller's
        // button listeners do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_update);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        updateButton = (Button) dialog.findViewById(R.id.btn_update);
        cancelButton = (Button) dialog.findViewById(R.id.btn_updateCancel);
        headerView = (TextView) dialog.findViewById(R.id.tv_alertHeader);
        bodyView = (TextView) dialog.findViewById(R.id.tv_alertBody);
        View rootView = dialog.findViewById(android.R.id.content);
        FontApplier fontApplier = new FontApplier(this.context.getAssets(), "Arimo-Regular.ttf");
        fontApplier.applyFont((ViewGroup) rootView);
    }

    public void dismiss() {
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }

    public void showUpdate(String header, String body) {
        // A null or empty header keeps the text already in the header view, whether from the
        // layout or an earlier call.
        if (header != null && !header.equals("")) {
            headerView.setText(header);
        }
        bodyView.setText(body);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The width is 90% of the screen width, truncated, so 1080 pixels gives 972. The context
        // must be an Activity for the cast above.
        double dWidth = (0.90) * width;
        int dialogWidth = (int) dWidth;
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
