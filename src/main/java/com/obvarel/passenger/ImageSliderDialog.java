/*
 * Shows a cancelable, title-less dialog holding an image slider whose images are loaded again each
 * time the dialog opens. show() starts a guide-list task of type "android" and then shows the
 * dialog at 90 percent of the display width and 70 percent of its height. When the task succeeds,
 * its inner subclass builds an adapter from the returned URLs and sets up and starts the slider's
 * auto-cycle. The inner subclass works on the enclosing object's activity, imageSlider and
 * bannerAdapter, so the slider fills in after the dialog is already visible.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.obvarel.passenger.service.CovidGuideListTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.ImageSliderAdapter;

public class ImageSliderDialog {

    public Activity activity;
    public Dialog dialog;
    public SliderView imageSlider;
    public ImageSliderAdapter bannerAdapter;
    public ImageView closeButton;

    public ImageSliderDialog(Activity activity) {
        this.activity = activity;
        System.out.println("xxxxxxxxxxxxxxxxxxx1");
        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because it is cancelable, back press or an outside touch dismisses it without going
        // through hide.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_image_slider);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout bannerView = (LinearLayout) dialog.findViewById(R.id.lo_addBannerSlider);
        imageSlider = (SliderView) dialog.findViewById(R.id.imageSlider);
        closeButton = (ImageView) dialog.findViewById(R.id.iv_popupClose);

        FontApplier applier = new FontApplier(this.activity.getAssets(), "Arimo-Regular.ttf");
        applier.applyFont((ViewGroup) dialog.findViewById(android.R.id.content));

    }

    public void hide(){
        if(null!=dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show(){
        System.out.println("Acme Rider xxxxxxxxxxxxxxxxxxx2");
        if(null!=dialog) {
            // A call while the dialog is showing dismisses it and sets the field to null instead
            // of reloading, and after that both show and hide do nothing.
            if (dialog.isShowing()) {
                System.out.println("Acme Rider xxxxxxxxxxxxxxxxxxx2 if");
                dialog.dismiss();
                dialog = null;
            } else {
                System.out.println("Acme Rider xxxxxxxxxxxxxxxxxxx2 else");
                // A new task object is created on every opening, so each opening requests the list
                // again and rebuilds the adapter.
                BannerLoadTask bannerLoadTask = new BannerLoadTask(activity, "android");
                bannerLoadTask.execute();

                Point size = new Point();
                int windowWidth = 0;
                int windowHeight = 0;
                activity.getWindowManager().getDefaultDisplay().getSize(size);
                windowWidth = (int) (size.x * 0.9);
                // For example, a 1080x2340 display gives a 972x1638 window.
                windowHeight = (int) (size.y * 0.7);

                dialog.getWindow().setLayout(windowWidth, windowHeight);

                dialog.show();
            }
        }
    }

    private class BannerLoadTask extends CovidGuideListTask {
        public BannerLoadTask(Context context, String type) {
            super(context, type);
        }

        @Override
        public void onSuccess() {
            System.out.println("Acme Rider xxxxxxxxxxxxxxxxxxx displayList " + guideUrls);
            // Replaces any adapter from an earlier opening with one built over the URLs the task
            // stored in guideUrls.
            bannerAdapter = new ImageSliderAdapter(activity, guideUrls);
            imageSlider.setSliderAdapter(bannerAdapter);
            imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
            imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            imageSlider.setAutoCycleDirection(2);
            imageSlider.setIndicatorSelectedColor(activity.getResources().getColor(R.color.obvarel_green));
            imageSlider.setIndicatorUnselectedColor(activity.getResources().getColor(R.color.white));
            imageSlider.setScrollTimeInSec(4); // set scroll delay in seconds
            imageSlider.startAutoCycle();
        }

        @Override
        public void onFailure() {
            System.out.println("Acme Rider xxxxxxxxxxxxxxxxxxx displayList");
        }
    }

}
