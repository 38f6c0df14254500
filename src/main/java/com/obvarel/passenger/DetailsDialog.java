/*
 * Shows a non-cancelable, title-less dialog with one text view, which stays open until hide is
 * called. showDetails replaces the text, sizes the window to 90 percent of the display width with
 * wrapping height, and shows it. Calling it again while the dialog is shown only updates the text
 * and size. hide dismisses the same instance, so it can be shown again later.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvarel.passenger.utill.FontApplier;

public class DetailsDialog {

    public Context context;
    public Dialog dialog;

    public DetailsDialog(Context context) {
        this.context = context;

        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_window);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        FontApplier applier = new FontApplier(this.context.getAssets(), "Arimo-Regular.ttf");
        applier.applyFont((ViewGroup) dialog.findViewById(android.R.id.content));

    }

    public void hide(){
        if(null!=dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The constructor's context must be an Activity, because the display size is read through a
     * cast to Activity, and any other context throws ClassCastException.
     */
    public void showDetails(String detailsText){
        ((TextView)dialog.findViewById(R.id.tv_details)).setText(detailsText);

        Point size = new Point();
        int windowWidth = 0;
        int windowHeight = 0;


        //getting the size of window in a point object
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);

        // For example, a 1080-pixel-wide display gives a 972-pixel window.
        windowWidth = (int) (size.x * 0.9);
        windowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(windowWidth, windowHeight);

        dialog.show();
    }
}
