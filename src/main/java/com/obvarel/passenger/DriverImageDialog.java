/*
 * Builds a borderless, cancelable dialog once and uses it to show a driver photo at nearly full
 * screen size. showDriverImage loads the picture from a URL with Glide, falling back to a bundled
 * placeholder, then sizes and shows the dialog. The close icon and dismiss() hide it again.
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
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class DriverImageDialog {
    public Context context;
    public Dialog dialog;
    public CircleImageView driverImage;
    public ImageView closeImage;

    public DriverImageDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_driver_image);
        // A transparent window background lets only the layout's own shapes show around the
        // circular image.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        driverImage = (CircleImageView) dialog.findViewById(R.id.ci_driver_image);
        closeImage = (ImageView) dialog.findViewById(R.id.iv_close_driver_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDriverImage(String imageUrl) {
            try {
                // A null or empty URL, or any exception thrown while starting the Glide load,
                // leaves the placeholder image in place.
                if (imageUrl == null || imageUrl.equals("")) {
                    driverImage.setImageResource(R.mipmap.ic_driver_3);
                } else {
                    Glide.with(context).load(imageUrl).into(driverImage);
                }
            } catch (Exception e) {
                driverImage.setImageResource(R.mipmap.ic_driver_3);
            }

        // The context must be an Activity for this cast. The width is the full screen width and
        // the height is 95% of the screen height, truncated: on a 1080x1920 screen the dialog is
        // 1080x1824.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int dialogWidth = width;
        double scaledHeight = 0.95 * size.y;
        int dialogHeight = (int) scaledHeight;
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        dialog.show();
    }
}
