/*
 * Builds and shows a rate-card dialog for a vehicle type. The constructor makes the dialog once:
 * no title, cancelable, transparent window background, a Done button that closes it, and the Arimo
 * font applied to the whole content. showRateCard then fills in the texts and toggles the rows,
 * using the passed charges and the estimated fare, distance and duration that AppConfig holds
 * globally. It then sizes the window to the screen width and shows it. The dialog can be shown
 * again, and each showRateCard call rewrites every text before showing.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.FontApplier;

public class RateCardDialog {
    public Context context;
    /**
     * Created once in the constructor and reused for every showRateCard call, so the views found
     * by id keep their last texts between shows.
     */
    public Dialog dialog;
    public Button doneButton;


    public RateCardDialog(Context context) {

        this.context = context;

        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_taxi_rate_dialog);
        // A transparent window background lets only the drawables from the layout itself show
        // around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        doneButton = (Button) dialog.findViewById(R.id.btn_done_ratecard);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });

        // The font is applied once here, to every view under the dialog's content root, so texts
        // set later keep it.
        ViewGroup contentView =  dialog.findViewById(android.R.id.content);
        FontApplier fontApplier = new FontApplier(this.context.getAssets(), "Arimo-Regular.ttf");
        fontApplier.applyFont(contentView);
    }

    /**
     * Dismisses only while the dialog is showing, so a second call or a call before any show does
     * nothing.
     */
    public void hideDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public void showRateCard(int vehicleType, String initKm, String perKmCharge, String fixAmount, String waitingCharge,String taxiDescription, String capacity){

        LinearLayout rateCardJourneyFareWrapper = dialog.findViewById(R.id.lo_rcJourneyFare);
        LinearLayout rateCardJourneyDistanceWrapper = dialog.findViewById(R.id.lo_rcJourneyDistance);
        LinearLayout rateCardJourneyDurationWrapper = dialog.findViewById(R.id.lo_rcJourneyDuration);
        LinearLayout rateCardMinFareWrapper = dialog.findViewById(R.id.lo_rcMinFare);

        LinearLayout rateCardCapacity = dialog.findViewById(R.id.lo_capacity);


        TextView rateCardCapacityVal = dialog.findViewById(R.id.io_capacity);
        // The capacity row is filled with the given text and is made visible on every call,
        // whichever fare branch runs below.
        rateCardCapacityVal.setText(capacity);


        TextView journeyFareHeader =  (TextView) dialog.findViewById(R.id.tv_rcJourneyFare);
        journeyFareHeader.setText(AppConfig.estimatedFare);

        TextView journeyDistanceVal = (TextView) dialog.findViewById(R.id.tv_rcJourneyDistance);
        // The unit is appended here, so AppConfig.estimatedDistance is expected to hold a bare
        // number, e.g. "12.4" displays as "12.4 Km".
        journeyDistanceVal.setText(AppConfig.estimatedDistance + " Km");

        TextView journeyDurationVal = (TextView) dialog.findViewById(R.id.tv_rcJourneyDuration);
        journeyDurationVal.setText(AppConfig.estimatedDuration);

        TextView minFareText = (TextView) dialog.findViewById(R.id.tv_rc_textview_1);
        // The three charges get the same "LKR. " prefix, so a fixAmount of "250" shows as "LKR.
        // 250".
        minFareText.setText("LKR. " + fixAmount);

        TextView perKmChargeText = (TextView) dialog.findViewById(R.id.tv_rc_textview_2);
        perKmChargeText.setText("LKR. " + perKmCharge);

        TextView waitingChargeText = (TextView) dialog.findViewById(R.id.tv_rc_textview_3);
        waitingChargeText.setText("LKR. " + waitingCharge);

        // An AppConfig.estimatedFare of "NA" shows only the minimum-fare row. Any other value
        // shows the three journey rows instead. A null name throws here.
        if(AppConfig.estimatedFare.equals("NA")){
            rateCardJourneyFareWrapper.setVisibility(View.GONE);
            rateCardJourneyDistanceWrapper.setVisibility(View.GONE);
            rateCardJourneyDurationWrapper.setVisibility(View.GONE);
            rateCardMinFareWrapper.setVisibility(View.VISIBLE);
        }else{
            rateCardJourneyFareWrapper.setVisibility(View.VISIBLE);
            rateCardJourneyDistanceWrapper.setVisibility(View.VISIBLE);
            rateCardJourneyDurationWrapper.setVisibility(View.VISIBLE);
            rateCardMinFareWrapper.setVisibility(View.GONE);
        }

        rateCardCapacity.setVisibility(View.VISIBLE);

        Point size = new Point();

        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);

        // set width to screen width and height to match parent
        int width = size.x * 1;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.show();
    }
}
