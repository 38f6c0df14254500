package com.obvarel.passenger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.CancelBookingTask;

/**
 * Passenger home screen. It lets the user choose a vehicle type, shows looked-up pickup and drop
 * addresses, and cancels bookings. It also handles touches on views as a View.OnTouchListener.
 */
public class HomeFragment extends Fragment implements
        com.google.android.gms.maps.e_2,
        com.google.android.gms.location.d_2,
        com.google.android.gms.common.api.f.b_2,
        com.google.android.gms.common.api.f.c_2, View.OnTouchListener {

    /**
     * Icons pair with boxes by the image they receive in showSelectedVehicle, not by their names.
     * carIcon goes with bottomPanel, arrowIcon (mini) with miniBox, menuIcon (tuk) with tukBox,
     * callIcon (city) with bottomLayout2, menuIcon2 (eco) with ecoBox, cancelIcon (wagonr) with
     * wagonRBox, bikeVehicleIcon (truck) with truckBox, autoVehicleIcon (minivan) with minivanBox,
     * bookingIcon (minitruck) with miniTruckBox, backIcon (van) with vanBox, shareIcon (lorry)
     * with lorryBox, drinkDriveImage (no_alcohol) with bottomLayout3, arrowIcon2 (you_ride) with
     * bikeLayout, and centerPinImage (you_driver) with driverLayout.
     */
    ImageView carIcon,arrowIcon,drinkDriveImage,arrowIcon2,centerPinImage,iconImage;
    ImageView menuIcon,menuIcon2,backIcon,cancelIcon,bikeVehicleIcon,autoVehicleIcon,bookingIcon,shareIcon,callIcon;
    public LinearLayout bottomLayout2,miniBox,wagonRBox,ecoBox,tukBox,bottomLayout3,bikeLayout,driverLayout;
    public LinearLayout vanBox,minivanBox,miniTruckBox,lorryBox,truckBox;
    public TextView statusText;
    public View contentView;

    public LinearLayout bottomPanel;



    /**
     * Starts at AppConfig.statusPaid, which showSelectedVehicle draws as the car icon filled and
     * bottomPanel bordered. The status constants and the vehicle constants are all compared
     * against this one field, so their values must all differ. If two were equal, only the earlier
     * branch in showSelectedVehicle would ever run for that value.
     */
    public int vehicleType=AppConfig.statusPaid;

    /**
     * Calls resetBookingUi, while CancelClickListener calls resetBooking. The two listeners lead
     * to different methods, so attach the one whose reset is wanted.
     */
    private class CancelClickListener2 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetBookingUi();
        }
    }

    /**
     * Handles the outcome of a booking cancellation. Every outcome hides cancelLoader, so the
     * loader never stays up after the task reports back. Only a confirmed cancellation stops the
     * refresh timer and resets the home screen.
     */
    private class RideRequestCallback extends CancelBookingTask {
        /**
         * All arguments are passed unchanged to CancelBookingTask.
         */
        public RideRequestCallback(String bookingid, String ajaxurl, int reason, String comment, String driverStatus, String vehicleID, Context context) {
            super(bookingid, ajaxurl, reason, comment, driverStatus, vehicleID, context);
        }

        @Override
        public void onCancelled() {
            cancelLoader.hide();
            // This is the only outcome that calls cancelRefreshTimer. On failure, network error or
            // onCancelMo the timer is not touched and the booking screen stays as it was.
            cancelRefreshTimer();
            resetHome();
        }

        @Override
        public void oncancellationFailed() {
            cancelLoader.hide();
            // Failure and network error show the same toast and leave the booking in place, so the
            // user can start the cancellation again.
            messageHelper.showToast("Please try again...");
        }

        @Override
        public void onNetworkError() {
            cancelLoader.hide();
            messageHelper.showToast("Please try again...");
        }

        @Override
        public void onCancelMo() {
            // Unlike the other outcomes, this one shows no toast, changes no timer and does not
            // reset the screen.
            cancelLoader.hide();
        }
    }

    /**
     * Calls resetBooking, while CancelClickListener2 calls resetBookingUi.
     */
    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetBooking();


        }
    }

    /**
     * ResultReceiver is Parcelable, and this subclass declares no CREATOR. The annotation silences
     * the lint check that asks for one.
     */
    @SuppressLint("ParcelCreator")
    class AddressResultReceiver  extends ResultReceiver {

        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler
         */
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         *  Receives a looked-up address and shows it as the pickup or the drop address.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Only result code 0 is acted on; any other code leaves both the pickup and the drop
            // address as they are.
            if(resultCode!=0){
                return;
            }

            // resultData must be non-null whenever the result code is 0, because it is read here,
            // before the try block. The key must match the one the sender used to store the
            // address text.
            String mAddressOutput = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
            // A missing CALLERADDRESS gives null. The equals call below then throws inside the
            // try, and the empty catch means neither address is updated.
            String callerAddress = resultData.getString("CALLERADDRESS");
            try
            {

                // Only the exact value PICKUP updates the pickup text. Every other caller value,
                // including an unrecognised one, goes to the drop marker.
                if(callerAddress.equals("PICKUP"))
                {
                    setPickupText( mAddressOutput);
                }else{
                    showDropMarker(mAddressOutput);
                }
            }
            catch(Exception e){

            }

        }
    }


    // Fills the icon of the selected vehicle type and borders its box; all others are shown empty.
    public void showSelectedVehicle(){

        // Every branch sets all fourteen icons and all fourteen box borders, not just the ones
        // that change, so the result never depends on the previous selection. A new vehicle box
        // must be added to every branch, or it keeps whatever image and border it showed last.
        if(vehicleType==AppConfig.statusPaid){
            carIcon.setImageResource(R.mipmap.car_fill_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            backIcon.setImageResource(R.mipmap.van_empty_2);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_select_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.statusStarted){
            arrowIcon.setImageResource(R.mipmap.mini_fill_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            backIcon.setImageResource(R.mipmap.van_empty_2);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_select_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.statusDispatched){
            menuIcon.setImageResource(R.mipmap.tuk_fill_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            backIcon.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_select_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.statusCancelled){
            callIcon.setImageResource(R.mipmap.city_fill_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            backIcon.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_select_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.vehicleNone){
            carIcon.setImageResource(R.mipmap.car_empty_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            backIcon.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.statusRated){
            menuIcon2.setImageResource(R.mipmap.eco_fill);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            backIcon.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);


            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_select_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);

        }
        else if(vehicleType== AppConfig.statusArrived){
            cancelIcon.setImageResource(R.mipmap.wagonr_fill);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            backIcon.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);


            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_select_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.vehicleTruck){
            bikeVehicleIcon.setImageResource(R.mipmap.truck_fill);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            backIcon.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_select_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.vehicleMinivan){
            autoVehicleIcon.setImageResource(R.mipmap.minivan_fill);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            backIcon.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_select_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.vehicleMiniTruck){
            bookingIcon.setImageResource(R.mipmap.minitruck_fill);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            backIcon.setImageResource(R.mipmap.van_empty_2);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_select_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.vehicleVan){
            backIcon.setImageResource(R.mipmap.van_fill_2);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_select_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.vehicleLorry){
            backIcon.setImageResource(R.mipmap.van_empty_2);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            shareIcon.setImageResource(R.mipmap.lorry_fill);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_select_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.vehicleDrinkDrive){
            backIcon.setImageResource(R.mipmap.van_empty_2);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_fill);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_select_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.vehicleYouRide){
            backIcon.setImageResource(R.mipmap.van_empty_2);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            centerPinImage.setImageResource(R.mipmap.you_driver_empty);
            arrowIcon2.setImageResource(R.mipmap.you_ride_fill);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_select_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.vehicleYouDriver){
            backIcon.setImageResource(R.mipmap.van_empty_2);
            bookingIcon.setImageResource(R.mipmap.minitruck_empty);
            autoVehicleIcon.setImageResource(R.mipmap.minivan_empty);
            bikeVehicleIcon.setImageResource(R.mipmap.truck_empty);
            cancelIcon.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            arrowIcon.setImageResource(R.mipmap.mini_empty_2);
            menuIcon.setImageResource(R.mipmap.tuk_empty_2);
            callIcon.setImageResource(R.mipmap.city_empty_2);
            menuIcon2.setImageResource(R.mipmap.eco_empty);
            shareIcon.setImageResource(R.mipmap.lorry_empty);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            centerPinImage.setImageResource(R.mipmap.you_driver_fill);
            arrowIcon2.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_select_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout3.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomLayout2.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bottomPanel.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }

        // Runs after whichever branch matched. It also runs when vehicleType matches none of the
        // branches, and in that case no icon or border has been changed.
        onVehicleSelected();

    }

}
