/*
 * Builds a non-cancelable, title-less alert with a header, a body, ok and cancel buttons, and an
 * input area holding an edit text. The constructor looks up every view into a public field, so
 * callers can attach listeners or show the input area before calling showAlert. showAlert fills in
 * the texts and shows the dialog at 90 percent of the display width with wrapping height, and hide
 * dismisses it while keeping the instance.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarel.passenger.utill.FontApplier;

public class CustomAlertDialog {

    public Activity activity;
    public Dialog dialog;

    public Button okButton, cancelButton;
    public TextView headerText;
    public TextView bodyText;
    public LinearLayout editTextSpace;
    public EditText valueInput;

    public CustomAlertDialog(Activity activity) {
        this.activity = activity;
        System.out.println("xxxxxxxxxxxxxxxxxxx1");

        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touches do not close it, so it closes only through hide or code
        // that dismisses it directly.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        okButton = (Button) dialog.findViewById(R.id.btn_alertOk);
        cancelButton = (Button) dialog.findViewById(R.id.btn_alertCancel);
        headerText = (TextView) dialog.findViewById(R.id.tv_alertHeader);
        bodyText = (TextView) dialog.findViewById(R.id.tv_alertBody);
        editTextSpace = (LinearLayout) dialog.findViewById(R.id.lo_editTextSpaceCustomAlertDialog);
        valueInput = (EditText) dialog.findViewById(R.id.et_valueCustomAlertDialog);

        FontApplier applier = new FontApplier(this.activity.getAssets(), "Arimo-Regular.ttf");
        applier.applyFont((ViewGroup) dialog.findViewById(android.R.id.content));
    }

    /**
     * Dismisses the dialog and keeps it, so a later showAlert shows this instance again.
     */
    public void hide(){
        if(null!=dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showAlert(String header, String body){
        System.out.println("xxxxxxxxxxxxxxxxxxx2");
        if(null!=dialog) {
            // A call while the dialog is showing closes it instead of refreshing it and sets the
            // field to null, and after that both this method and hide do nothing.
            if (dialog.isShowing()) {
                System.out.println("xxxxxxxxxxxxxxxxxxx2 if");
                dialog.dismiss();
                dialog = null;
            } else {
                System.out.println("xxxxxxxxxxxxxxxxxxx2 else");
                // A null or empty header keeps whatever header text is already shown, from the
                // layout or an earlier call, while the body is replaced on every call.
                if (header != null && !header.equals("")) {
                    headerText.setText(header);
                }
                bodyText.setText(body);

                Point size = new Point();
                int windowWidth = 0;
                int windowHeight = 0;

                //getting the size of window in a point object
                activity.getWindowManager().getDefaultDisplay().getSize(size);
                // For example, a 1080-pixel-wide display gives a 972-pixel window, and the height
                // follows the content.
                windowWidth = (int) (size.x * 0.9);
                windowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setLayout(windowWidth, windowHeight);
                dialog.show();

            }
        }
    }

}
