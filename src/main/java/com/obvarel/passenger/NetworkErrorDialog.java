/*
 * Shows a non-cancelable, title-less dialog with a transparent background, whose text view shows
 * an error message given by the caller. showError sets that text, sizes the window to 90 percent
 * of the display width with wrapping height, and shows it. The dialog stays open until hide
 * dismisses it, and the same instance can be shown again.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvarel.passenger.utill.FontApplier;

public class NetworkErrorDialog {

    public Context context;
    public Dialog dialog;

    public NetworkErrorDialog(Context context) {
        this.context = context;

        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_network_error);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FontApplier applier = new FontApplier(this.context.getAssets(), "Arimo-Regular.ttf");
        applier.applyFont(dialog.findViewById(android.R.id.content));

    }

    public void hide(){
        if(null!=dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showError(String errorMsg){
        ((TextView)dialog.findViewById(R.id.tv_details)).setText(errorMsg);

        Point size = new Point();
        int windowWidth = 0;
        int windowHeight = 0;
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
        // For example, a 1080-pixel-wide display gives a 972-pixel window.
        windowWidth = (int) (size.x * 0.9);
        windowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(windowWidth, windowHeight);

        dialog.show();
    }
}
