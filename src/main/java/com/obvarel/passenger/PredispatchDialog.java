/*
 * Wraps a transparent waiting dialog with a cancel-hire button, driver photo, plate and name
 * texts, two spinner animations, and finding and cancelling layouts. Each of these is a public
 * field for the calling screen to fill in and show or hide. The constructor only inflates the
 * layout and looks up the views. resume and hide share a static flag in AppConfig that every
 * instance reads and writes, so one instance's hide can allow another instance's resume.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.obvarel.passenger.model.AppConfig;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Non-cancelable waiting dialog. AppConfig.predispatchDialogArmed lets only one resume() show it until hide()
 * re-arms the flag.
 */
public class PredispatchDialog {
    public Activity activity;
    public Dialog dialog;
    public Button cancelHireButton;
    public ImageView middleRing;
    public CircleImageView driverPhoto;
    public TextView plateNoText;
    public TextView driverNameText;
    public SpinKitView radarView;
    public SpinKitView waveView;
    public LinearLayout findingLayout;
    public LinearLayout cancellingLayout;

    public PredispatchDialog(Activity activity) {
        this.activity = activity;

        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_predispatch);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // transparent background

        cancelHireButton = dialog.findViewById(R.id.btn_predispatchCancelHire);
        driverPhoto = dialog.findViewById(R.id.civ_predispatch);
        middleRing = dialog.findViewById(R.id.iv_middleRing);
        plateNoText = dialog.findViewById(R.id.tv_predispatchPlateNo);
        driverNameText = dialog.findViewById(R.id.tv_predispatchDriverName);
        radarView = dialog.findViewById(R.id.spinKit_radar);
        waveView = dialog.findViewById(R.id.spinKit_wave);
        findingLayout = dialog.findViewById(R.id.lo_findingYogo);
        cancellingLayout = dialog.findViewById(R.id.lo_cancellingYogo);
        LinearLayout showDriverLayout = dialog.findViewById(R.id.lo_predispatchDriverDetails);
    }

    public void hide(){
        if(null!=dialog && dialog.isShowing()) {
            // The flag is re-armed only when the dialog was actually showing, so calling hide on a
            // hidden dialog leaves a disarmed flag disarmed.
            AppConfig.predispatchDialogArmed = true;
            dialog.dismiss();
        }
    }

    public void resume(){
        // Nothing happens while the activity is finishing, and the flag then stays armed.
        // Otherwise the flag is cleared before showing, so two resume calls in a row show the
        // dialog once.
        if(AppConfig.predispatchDialogArmed && !activity.isFinishing()){
            AppConfig.predispatchDialogArmed =false;
            dialog.show();
        }
    }

}
