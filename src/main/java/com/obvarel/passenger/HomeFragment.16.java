package com.obvarel.passenger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.NetworkMonitor;
import com.obvarel.passenger.utill.SecurePrefs;

/**
 * Home screen fragment. It handles vehicle selection clicks, fare re-estimation and address
 * lookups for the pickup and drop fields.
 */
public class HomeFragment extends Fragment implements com.google.android.gms.maps.e_2, com.google.android.gms.location.d_2,
        com.google.android.gms.common.api.f.b_2, com.google.android.gms.common.api.f.c_2, View.OnTouchListener {

    /**
     * Static, so the value is shared by every instance and outlives a recreated fragment for as
     * long as the process runs.
     */
    public static boolean gpsAlertShown = false;

    Snackbar snackbar;
    Animation fadeOutAnim;
    Animation errorAnim;
    private com.google.android.gms.common.api.f googleApiClient;
    View rootView;
    Context context2;

    public LatLng pickupLatLng;

    /**
     * Stays null until a drop is chosen. While null, or while either a or b is zero, a vehicle
     * click does not start a fare estimate.
     */
    public LatLng dropLatLng = null;
    boolean hasLocation = false;
    public int mapPadding;

    /**
     * Starts at the same constant the car branch assigns, so an untouched fragment behaves as if
     * the car were selected.
     */
    public int vehicleType =  AppConfig.statusPaid;
    public int rideType = 0;

    /**
     * Null until a drop marker has been placed.
     */
    public com.google.android.gms.maps.model.i destinationMarker = null;
    String addressText2 = "";

    NetworkMonitor addressResolver;

    public LinearLayout bottomLayout;

    public LinearLayout bottomContainer;

    TextView cabTypeText;
    TextView distanceFareText;
    TextView dropLabel;
    TextView fareText;

    TextView capacityText2;
    TextView baseFareText3;
    TextView etaLabel2;
    TextView durationTextView;

    TextView capacityText;
    TextView baseFareText2;
    TextView cancelTextView;
    TextView distanceText3;

    public int retryCount =0;

    TextView driverEtaText;
    TextView bikeEtaText;
    public TextView statusText;

    Button bookButton;
    Button nextButton;
    public Button bookNowButton;

    public TextView descriptionText;
    public View carsView;

    ImageView iconView;
    ImageView chatIcon;

    public CancelHireDialog fareCalculator;


    /**
     * One click handler shared by all vehicle images. It tells the images apart by view id, not by
     * the type passed to the constructor.
     */
    private class VehicleSelectListener implements View.OnClickListener {

        /**
         * Building a listener overwrites the fragment's vehicleType with the given type straight
         * away, before any click. Creating several listeners in a row leaves vehicleType at the
         * last one's type until a click changes it.
         */
        public VehicleSelectListener(int type) {
            vehicleType = type;
        }

        @Override
        public void onClick(View v) {
            // The cast throws ClassCastException if this listener is attached to anything other
            // than an ImageView.
            ImageView view = (ImageView) v;

            // Booking stays disabled, and only Next is usable, until the new selection is
            // processed elsewhere. This happens even when the id matches no branch.
            bookButton.setEnabled(false);
            bookButton.setClickable(false);

            bookNowButton.setEnabled(false);
            bookNowButton.setClickable(false);

            nextButton.setEnabled(true);
            nextButton.setClickable(true);

            // Both are reset to -1 on every click, before the branch, including clicks whose id
            // matches no branch.
            mapPadding = -1;
            rideType = -1;

            // Every branch follows the same steps. It sets vehicleType, resets the same fourteen
            // text fields to "Loading", shows the hint, and sets the icon and the Next button
            // colour. Last, it stores under selectedVehicleKey the same constant it assigned to
            // vehicleType. A new branch, or a new field, has to keep these in step across all
            // branches.
            if (view.getId() == R.id.img_car) {
                vehicleType = AppConfig.statusPaid;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                distanceText3.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");

                baseFareText3.setText("Loading");
                 bikeEtaText.setText("Loading");
                 driverEtaText.setText("Loading");

                showHint(carsView, descriptionText,"Semi luxury cars, driven by top chauffeurs. Free WIFI..!",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.car_fill_2);

                // Only the car and city branches use black here. All other branches use
                // budget_color_main.
                nextButton.setBackgroundColor(getResources().getColor(R.color.black));

                // The stored value must match vehicleType above. Otherwise the saved selection and
                // the estimate request disagree.
                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.statusPaid);
            }
            else if (view.getId() == R.id.img_mini) {
                vehicleType = AppConfig.statusStarted;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"Mini Cars with seating for 4 with limited baggage",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.mini_fill_2);
                nextButton.setBackgroundColor(getResources().getColor(R.color.black));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.statusStarted);
            }  else if (view.getId() == R.id.img_tuk) {
                vehicleType = AppConfig.statusAccepted;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"Common tuk tuk with seating for 3",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.tuk_fill_2);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.statusAccepted);
            } else if (view.getId() == R.id.img_DrinkDrive) {
                vehicleType = AppConfig.requestCodeLocation;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"Drink and Drive ",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.no_alcohol_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.requestCodeLocation);
            } else if (view.getId() == R.id.img_Bike) {
                vehicleType = AppConfig.requestCodeProfile;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"YouRide",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.you_ride_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.requestCodeProfile);
            } else if (view.getId() == R.id.img_Driver) {
                vehicleType = AppConfig.vehicleDriverType;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"YouDriver",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.you_driver_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.vehicleDriverType);
            } else if (view.getId() == R.id.img_eco) {
                vehicleType = AppConfig.statusArrived;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"Eco",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.eco_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.statusArrived);
            } else if (view.getId() == R.id.img_wagonr) {
                vehicleType = AppConfig.statusCompleted;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"Wagon R",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.wagonr_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.statusCompleted);
            } else if (view.getId() == R.id.img_truck) {
                vehicleType = AppConfig.statusRated;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"TRUCK",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.truck_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.statusRated);
            } else if (view.getId() == R.id.img_minivan) {
                vehicleType = AppConfig.statusExpired;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"Mini Van",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.minivan_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.statusExpired);
            }
            else if (view.getId() == R.id.img_minitruck) {
                vehicleType = AppConfig.requestCodeLogin;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"Mini Truck",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.minitruck_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.requestCodeLogin);
            } else if (view.getId() == R.id.img_lorry) {
                vehicleType = AppConfig.requestCodeBooking;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"Lorry",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.lorry_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.requestCodeBooking);
            } else if (view.getId() == R.id.img_vanac) {
                vehicleType = AppConfig.statusRejected;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"Van Dual AC",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.van_fill_2);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.statusRejected);
            } else if (view.getId() == R.id.img_city) {
                vehicleType = AppConfig.statusCancelled;

                cabTypeText.setText("Loading");
                distanceFareText.setText("Loading");
                dropLabel.setText("Loading");
                fareText.setText("Loading");
                baseFareText2.setText("Loading");
                cancelTextView.setText("Loading");
                capacityText.setText("Loading");
                etaLabel2.setText("Loading");
                durationTextView.setText("Loading");
                capacityText2.setText("Loading");
                distanceText3.setText("Loading");
                baseFareText3.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(carsView, descriptionText,"Semi luxury cars with comfortable seating",errorAnim);
                chatIcon.setBackgroundResource(R.mipmap.city_fill_2);

                nextButton.setBackgroundColor(getResources().getColor(R.color.black));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.statusCancelled);
            }

            // re-estimate the fare only once a drop location is known
            if (dropLatLng != null && dropLatLng.a!=0 && dropLatLng.b!= 0) {
                // The flag is set only on this path, just before the task is built. A click with
                // no usable drop leaves it as it was.
                AppConfig.isOfflineMode = true;
                // The vehicleType passed here is the one the matching branch above just assigned.
                // If no branch matched, it is still the value from the constructor or an earlier
                // click. The discount values and addressText2 are read at click time. Each
                // qualifying click starts a new task, and none started earlier is cancelled here.
                FareEstimateTask task = new FareEstimateTask(pickupLatLng, dropLatLng, vehicleType, getActivity(),addressText2,AppConfig.defaultDiscount,AppConfig.discountIndex);
                task.execute();
            }

            // Runs after the branch and the optional estimate, whether or not the clicked id
            // matched any branch.
            showSelectedVehicle();

        }

    }

    /**
     * ResultReceiver is Parcelable, and lint's ParcelCreator check flags subclasses that declare
     * no CREATOR. The annotation silences that check for this class.
     */
    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {
        /**
         * Results are delivered on the thread of the given handler.
         */
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Only resultCode 0 is handled. Every other code is ignored without any UI change.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // 0 means an address was resolved; the caller tag tells which field it belongs to
            if (resultCode == 0) {
                // resultData is read before the try, so it must be non-null whenever resultCode is
                // 0. The address string itself may be null and is passed on as is.
                String mAddressOutput = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
                String callerAddress = resultData.getString("CALLERADDRESS");
                try {

                    // A missing CALLERADDRESS tag throws here and is caught below, so that result
                    // is dropped without any update. Any tag other than "PICKUP" is treated as a
                    // drop address.
                    if (callerAddress.equals("PICKUP")){
                        setPickupText(mAddressOutput);
                    }
                    else {
                        showDropMarker(mAddressOutput);

                    }
                }catch (Exception e){}
            }
        }
    }

}
