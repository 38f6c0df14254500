/*
 * Shows pushed notifications in one reusable dialog whose layout changes by type. The constructor
 * builds the dialog and applies the app font once. showNotification then picks which of the image,
 * title and message views are visible, loads any image with Glide, and sizes the window to 80% of
 * the screen width before showing it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvarel.passenger.utill.FontApplier;

public class NotificationDialog {
    public Context context;
    public Dialog dialog;
    public ImageView imageView, closeButton;
    public TextView titleView, messageView;

    public NotificationDialog(Context context) {
        this.context = context;
        // The context must be an Activity, both here and for the display lookup in
        // showNotification.
        this.dialog = new Dialog((Activity) this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_notification);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imageView = (ImageView) dialog.findViewById(R.id.iv_popupImage);
        closeButton = (ImageView) dialog.findViewById(R.id.iv_popupClose);
        titleView = (TextView) dialog.findViewById(R.id.tv_popupTitle);
        messageView = (TextView) dialog.findViewById(R.id.tv_popupMessage);
        View rootView = dialog.findViewById(android.R.id.content);
        FontApplier fontApplier = new FontApplier(this.context.getAssets(), "Arimo-Regular.ttf");
        fontApplier.applyFont((ViewGroup) rootView);
    }

    public void dismiss() {
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }

    public void showNotification(String type, String title, String message, String image) {

        // Type "A" shows only the image, "B" shows the image with title and message, and "C" shows
        // only the text. Any other type changes no view, so the visibility and text left by the
        // previous call or the layout remain; a null type throws.
        if (type.equals("A")) {
            try {
                // Both image branches fall back to the bundled banner when the URL is null or
                // empty, or when starting the Glide load throws.
                if (image == null || image.equals("")) {
                    imageView.setImageResource(R.mipmap.ic_sinha_banner);
                } else {
                    Glide.with(context).load(image).into(imageView);
                }
            } catch (Exception e) {
                imageView.setImageResource(R.mipmap.ic_sinha_banner);
            }
            // GONE removes the text views' space, so the image alone fills the dialog.
            titleView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        } else if (type.equals("B")) {
            try {
                if (image == null || image.equals("")) {
                    imageView.setImageResource(R.mipmap.ic_sinha_banner);
                } else {
                    Glide.with(context).load(image).into(imageView);
                }
            } catch (Exception e) {
                imageView.setImageResource(R.mipmap.ic_sinha_banner);
            }
            titleView.setText(title);
            messageView.setText(message);
            titleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        } else if (type.equals("C")) {
            titleView.setText(title);
            messageView.setText(message);
            titleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The width is 80% of the screen width, truncated, and the height follows the content: a
        // 1080-pixel-wide screen gives 864 pixels.
        double popUpWidth = (0.80) * width;
        int dialogWidth = (int) popUpWidth;
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
