package com.obvarel.passenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.service.SaveFavouriteTask;
import com.obvarel.passenger.service.VehicleTask;
import com.obvarel.passenger.service.MinEtaAllTask;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.Utill;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Home screen fragment: map, vehicle selection with ETAs, saving favourite locations and the ride-later flow.
public class HomeFragment extends Fragment implements com.google.android.gms.maps.e_2,
        com.google.android.gms.location.d_2, com.google.android.gms.common.api.f.b_2,
        com.google.android.gms.common.api.f.c_2, View.OnTouchListener
{

    TextView
            cabTypeText,
            dropLabel,
            driverTypeText,
            bikeEtaText,
            driverEtaText,
            baseFareText2,
            distanceFareText,
            capacityText,
            cancelTextView,
            etaLabel2,
            durationTextView,
            capacityText2,
            distanceText3,
            baseFareText3,
            addressText,
            destinationLabel;
    /**
     * searchPanel and mapOverlayLayout are static, so every HomeFragment instance shares them.
     */
    public static View
            searchPanel;
    public View
            bottomSheetView,
            bottomSheet2,
            overlayView,
            driverMarkerView,
            cancelButton;
    public static RelativeLayout
            mapOverlayLayout;
    public LinearLayout
            bottomContainer,
            leftPanel,
            dropPanel,
            bottomPanel2,
            cardOption;
    Button
            bookButton;
    public Button
            bookNowButton;
    ImageView
            shareIcon,
            favouriteIcon,
            bottomIcon,
            carIcon;
    public ImageView
            centerPinImage;
    public LatLng
            pickupLatLng;
    LatLng
            defaultLatLng =
            new LatLng(0, 0);
    public Location
            currentLocation =
            null;
    View
            rootView;
    public CustomAlertDialog
            cameraListener;
    public DetailsDialog
            addressHelper;
    public CustomToast
            messageHelper;
    public UpdateDialog
            apiService;
    public static boolean
            isSavingLocation,
            isBookingActive,
            isActive,
            gpsAlertShown;
    boolean
            hasLocation =
            false,
            hasPickupMarker =
            false;
    public CancelHireDialog
            fareCalculator;
    /**
     * vehicleType starts at AppConfig.statusPaid and is the type that ETA and vehicle responses
     * are compared against.
     */
    public int
            vehicleType =
            AppConfig.statusPaid,
            retryCount = 0;
    public List<com.google.android.gms.maps.model.i>
            markers = null;
    public RelativeLayout.LayoutParams
            markerLayoutParams;
    Context
            context2;
    Animation
            bounceAnim,
            slideInAnim;
    public com.google.android.gms.maps.model.i
            pickupMarker = null;
    Bitmap
            markerBitmap;
    com.google.android.gms.maps.model.a_2
            markerIcon;
    private LocationRequest
            locationRequest;
    private com.google.android.gms.common.api.f
            apiClient;
    private com.google.android.gms.maps.c_2
            map;
    Snackbar
            snackbar;
    /**
     * etaLabel3 holds the last ETA text. "No Vehicles" in it disables booking.
     */
    String
            etaLabel3 = "5 Mins",
            addressText2 = "",
            addressTag = "HOME",
            pickupAddress = "",
            dropLocationName = "";
    /**
     * "NA" is both the default payment code and the value shown when no favourite entry matches
     * the selected type.
     */
    public String
            paymentCode = "NA";

    public int mapPadding, rideType=0;
    public String pickupAddress2 = "";


    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The drop picker receives currentLocation's coordinates as the pickup. Its result
            // returns under request code AppConfig.zoomLevelMax.
            if (currentLocation != null) {
                if (Utill.isWithinServiceArea(currentLocation.getLatitude(), currentLocation.getLongitude())) {
                    Intent intent = new Intent(getActivity(), PickLocationActivity2.class);
                    intent.putExtra("from", "drop");
                    intent.putExtra("pick_location", pickupAddress);
                    intent.putExtra("pick_lat", currentLocation.getLatitude());
                    intent.putExtra("pick_lon", currentLocation.getLongitude());
                    startActivityForResult(intent, AppConfig.zoomLevelMax);
                    // overridePendingTransition must follow the start call directly to apply to
                    // this transition.
                    getActivity().overridePendingTransition(R.anim.slide_out_up_activity, R.anim.slide_out_activity);
                } else {
                    messageHelper.showToast("Please select your pickup location inside the country...");
                }
            } else {
                messageHelper.showToast("Location not found...");
            }
        }
    }

    public class VehicleSelectionTask extends MinEtaAllTask {

        @Override
        public void onEtaFailed() {
            // -1 is the failure state for both fields. RideLaterClickListener treats any rideType
            // other than 1 or 0 as "not active at this moment".
            mapPadding = -1;
            rideType = -1;
        }

        public VehicleSelectionTask(LatLng latLng, int vehicleType, String googleKey, Context context)
        {
            super(latLng, vehicleType, googleKey, context);
        }

        @Override
        public void onEtaLoaded() {
            // Only when the task's taxiType matches vehicleType are rideType, mapPadding, the
            // promo label and the booking buttons updated. For any other type, only the per-type
            // ETA loop below runs.
            if (vehicleType == taxiType) {
                // mapPadding and rideType take the task's dropFlag and rl values, but only for a
                // response matching vehicleType.
                mapPadding = dropFlag;
                rideType = rl;
                // The gray background marks a type that does not allow ride later.
                int bgDrawable = (rideType == 1) ? R.drawable.book_now_button_style : R.drawable.book_now_button_gray_style;
                bottomSheetView.setBackgroundResource(bgDrawable);

                System.out.println("CityRide Client vehicleSelect "+vehicleType);
                System.out.println("CityRide Client vehicleSelect "+AppConfig.favouriteList);

                // Promo code retrieval
                boolean showNA = false;
                JSONArray favouriteArray = AppConfig.favouriteList;
                if (favouriteArray != null) {
                    for (int i = 0; i < favouriteArray.length(); i++) {
                        try {
                            JSONObject favouriteObj = favouriteArray.getJSONObject(i);
                            String tempHomeAddress = favouriteObj.getString("Code");
                            System.out.println("CityRide Client PromoAdapter onBindViewHolder tempCode " + tempHomeAddress + "/" + vehicleType);

                            if (tempHomeAddress.equals(String.valueOf(vehicleType))) {
                                showNA = false;
                                showPromoCode(paymentCode);
                                break;
                            } else {
                                showNA = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (showNA) {
                        showPromoCode("NA");
                    }
                }

                if (vehicleType== AppConfig.statusPaid)
                {
                    cabTypeText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.statusNew)
                {
                    dropLabel.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.requestCodeLocation)
                {
                    driverTypeText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.requestCodeProfile)
                {
                    bikeEtaText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.cabTypeDriver)
                {
                    driverEtaText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.statusArrived)
                {
                    baseFareText2.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.statusStarted)
                {
                    distanceFareText.setText(etaOriginal + "");

                }else if (vehicleType== AppConfig.statusCancelled)
                {
                    cancelTextView.setText(etaOriginal + "");

                }else if (vehicleType== AppConfig.statusCompleted)
                {
                    capacityText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.statusRated)
                {
                    etaLabel2.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.statusExpired)
                {
                    durationTextView.setText(etaOriginal + "");

                }else if (vehicleType== AppConfig.requestCodeLogin)
                {
                    capacityText2.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.statusRejected)
                {
                    distanceText3.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.requestCodeBooking)
                {
                    baseFareText3.setText(etaOriginal + "");
                }


                // etaLabel3 is updated only for a response matching vehicleType.
                etaLabel3 = etaOriginal;
                // This is an exact string match on the ETA text. Any other value, including an
                // empty string, enables booking.
                if (!etaLabel3.equals("No Vehicles"))
                {
                    bookButton.setEnabled(true);
                    bookButton.setClickable(true);
                    bookButton.setBackgroundColor(getResources().getColor(R.color.black));
                    bookNowButton.setEnabled(true);
                    bookNowButton.setClickable(true);
                    bookNowButton.setText("Book Now");
                } else
                {
                    bookButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));
                    bookButton.setEnabled(false);
                    bookButton.setClickable(false);
                    bookNowButton.setEnabled(false);
                    bookNowButton.setClickable(false);
                    bookNowButton.setText("No Vehicles");
                }

                // This background is applied in both branches, after the enabled state is set.
                bookNowButton.setBackgroundResource(R.drawable.booknow_button_style_obvarel);
            }

            // Show the ETA of every vehicle type returned by the request
            for (int i = 1; i <= etaCount+1; i++) {
                if (etaIndexes[i] == 1) {
                    dropLabel.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 2) {
                    baseFareText2.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 3) {
                    distanceFareText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 4) {
                    capacityText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 5) {
                    cancelTextView.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 6) {
                    cabTypeText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 7) {
                    etaLabel2.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 8) {
                    durationTextView.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 10) {
                    distanceText3.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 11) {
                    bikeEtaText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 12) {
                    driverTypeText.setText(etaTimes[i]+"");
                }else if (etaIndexes[i] == 14) {
                    baseFareText3.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 15) {
                    driverEtaText.setText(etaTimes[i]+"");
                }
            }
        }

    }

    public class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            resetBooking();
        }
    }

    public class MiniTruckClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An empty pickupAddress means the address has not been resolved yet, so saving a
            // favourite is refused until it has.
            if (!pickupAddress.equals("")) {
                isSavingLocation = true;

                LayoutInflater layoutInflater
                        = (LayoutInflater) context2
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The inflated layout is kept in cancelButton so the cancel handler can remove
                // that exact view from mapOverlayLayout.
                cancelButton = layoutInflater.inflate(R.layout.msg_save_location, null, false);
                cancelButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                FontApplier fontApplier4 = new FontApplier(getActivity().getAssets(), "Roboto-Regular.ttf");
                fontApplier4.apply((ViewGroup) cancelButton);

                // isSavingLocation and isBookingActive are static and flip together. The cancel
                // handler sets them back in the opposite order.
                isBookingActive = false;
                hideVehicleMarkers();
                searchPanel.startAnimation(bounceAnim);
                searchPanel.setVisibility(View.GONE);
                // The layout is added before the lookups below, which search rootView. Views in
                // the inflated layout are only found once it is attached.
                mapOverlayLayout.addView(cancelButton);
                mapOverlayLayout.removeView(bottomSheet2);
                // The fields are nulled after removal. Cancel restores the pickup UI by calling
                // setupPickupViews.
                bottomSheet2 = null;
                mapOverlayLayout.removeView(overlayView);
                overlayView = null;

                addressTag = "HOME";
                TextView saveAddressTitleView = rootView.findViewById(R.id.tv_save_adress);
                Button cancelBtn = rootView.findViewById(R.id.btn_cancel);
                Button saveBtn = rootView.findViewById(R.id.btn_save);

                EditText addressTagEt = rootView.findViewById(R.id.tv_address_title);
                ImageView saveAddressImage = rootView.findViewById(R.id.fv_image);
                saveAddressImage.setImageResource(R.mipmap.ic_home_gray);

                saveAddressTitleView.setText(pickupAddress+"");

                addressTagEt.setVisibility(View.GONE);
                RadioGroup radioBtnGroup = (RadioGroup) rootView.findViewById(R.id.radioBtnGroup);
                radioBtnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // indexOfChild returns -1 when checkedId matches no child, for example
                        // after the check is cleared. That case falls to default, which returns
                        // without changing the tag or the icon.
                        View radioButton = radioBtnGroup.findViewById(checkedId);
                        int index = radioBtnGroup.indexOfChild(radioButton);
                        int imageRes=R.mipmap.ic_home_gray;
                        switch (index) {
                            case 0:
                                addressTagEt.setVisibility(View.GONE);
                                hideKeyboard();
                                addressTag="HOME";
                                imageRes = R.mipmap.ic_home_gray;
                                break;
                            case 1:
                                addressTagEt.setVisibility(View.GONE);
                                hideKeyboard();
                                addressTag="WORK";
                                imageRes = R.mipmap.ic_work_gray;
                                break;
                            // Only OTHER shows the name field. HOME and WORK hide it again and
                            // hide the keyboard, so a name typed earlier is ignored for them.
                            case 2:
                                addressTag="OTHER";
                                addressTagEt.setVisibility(View.VISIBLE);
                                addressTagEt.setFocusable(true);
                                imageRes = R.mipmap.ic_heart_favourite;
                                break;
                            default:
                                return;
                        }
                        saveAddressImage.setImageResource(imageRes);
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSavingLocation = false;
                        isBookingActive = true;
                        mapOverlayLayout.removeView(cancelButton);
                        setupPickupViews();
                        showMapControls();
                        searchPanel.startAnimation(slideInAnim);
                        searchPanel.setVisibility(View.VISIBLE);
                        // The placeholder is written only if the address is still empty. The save
                        // check treats "Fetching..." as an unresolved location.
                        if (pickupAddress.equals("")) {
                            addressText.setText("Fetching...");
                        }
                        hideKeyboard();
                    }
                });

                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String placeName = addressText.getText().toString().trim();
                        // The area check uses currentLocation, while the saved address is
                        // pickupAddress. "Fetching..." is the placeholder the cancel handler
                        // writes into addressText, so it marks an address that is not yet
                        // resolved.
                        if (Utill.isWithinServiceArea(currentLocation.getLatitude(), currentLocation.getLongitude()) && !placeName.equals("Fetching..."))
                        {
                            // For HOME and WORK the label sent is the tag itself. For OTHER the
                            // label is the typed name, untrimmed, while the tag stays "OTHER". A
                            // name that is blank after trimming is rejected.
                            if (!addressTag.equals("OTHER")) {
                                // The progress dialog is hidden by every FavouriteSaveTask
                                // callback.
                                addressHelper.showDetails("Saving your favourite location...");
                                new FavouriteSaveTask(addressTag, pickupAddress, currentLocation,addressTag,addressText2,context2).execute();
                            } else {
                                if (addressTagEt.getText().toString().trim().length() > 0)
                                {
                                    addressHelper.showDetails("Saving your favourite location...");
                                    new FavouriteSaveTask(addressTagEt.getText().toString(), pickupAddress, currentLocation,addressTag,addressText2,context2).execute();
                                } else
                                {
                                    hideKeyboard();
                                    messageHelper.showToast("Please name your location...");
                                }
                            }
                        }
                        else
                        {
                            if (placeName.equals("Fetching..."))
                            {
                                messageHelper.showToast("Can not find your location...");
                            }
                            else {
                                messageHelper.showToast("Please select a location inside the country...");
                            }
                        }
                    }
                });
            } else {
                messageHelper.showToast("Wait until find your location...");
            }
        }
    }

    public class RideLaterClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // A tap before a pickup point exists is ignored without a message.
            if (pickupLatLng == null) {
                return;
            }

            // rideType comes from the last ETA response: 1 allows ride later, 0 means the category
            // does not, and -1 means the ETA request failed. Before any response it stays at its
            // default of 0, so ride later is refused.
            if (rideType == 1) {
                // Ride later checks pickupLatLng against AppConfig.serviceAreaBounds. The
                // drop-location listeners check currentLocation with Utill.isWithinServiceArea
                // instead.
                if (AppConfig.serviceAreaBounds.contains(pickupLatLng)) {
                    Intent intent = new Intent(getContext(), RideLaterActivity.class);
                    startActivityForResult(intent, AppConfig.typeTwo);
                    getActivity().overridePendingTransition(R.anim.slide_out_up_activity, R.anim.slide_out_activity);
                } else {
                    messageHelper.showToast("Our Services not available in this region...");
                }
            } else if (rideType == 0) {
                messageHelper.showToast("Ride later not allowed for this category...");
            } else {
                messageHelper.showToast("Ride later not activate at this moment...");
            }
        }
    }



    public class FavouriteSaveTask extends SaveFavouriteTask {

        public FavouriteSaveTask(String favouriteTag, String favouriteAddress, Location favouriteLocation, String addressTag, String addressText, Context context) {
            super(favouriteTag, favouriteAddress, favouriteLocation,addressTag,addressText, context);
        }

        @Override
        public void onSaved() {
            // Returns from the save-location layout to the search panel.
            showSearchPanel();
            addressHelper.hide();
            messageHelper.showToast("Favourite location saved successfully...");
        }

        /**
         * On failure the search panel is not restored, so the save-location layout stays open for
         * another attempt. Success and error both return to the search panel.
         */
        @Override
        public void onFailure(String error) {
            addressHelper.hide();
            messageHelper.showToast(error);
        }

        @Override
        public void onError() {
            showSearchPanel();
            addressHelper.hide();
            messageHelper.showToast("Favourite location saving failed...");
        }
    }

    public class DropLocationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // This listener behaves the same as ButtonClickListener and uses the same request
            // code, so both results reach the same handler.
            if (currentLocation != null) {
                if (Utill.isWithinServiceArea(currentLocation.getLatitude(), currentLocation.getLongitude())) {
                    Intent intent = new Intent(getActivity(), PickLocationActivity2.class);
                    intent.putExtra("from", "drop");
                    intent.putExtra("pick_location", pickupAddress);
                    intent.putExtra("pick_lat", currentLocation.getLatitude());
                    intent.putExtra("pick_lon", currentLocation.getLongitude());
                    startActivityForResult(intent, AppConfig.zoomLevelMax);
                    getActivity().overridePendingTransition(R.anim.slide_out_up_activity, R.anim.slide_out_activity);
                } else {
                    messageHelper.showToast("Please select your pickup location inside the country...");
                }
            } else {
                messageHelper.showToast("Location not found...");
            }
        }
    }

    public class MapUpdateTask extends VehicleTask {

        public MapUpdateTask(LatLng latLng, int vehicleType, String googleKey, Context context){
            super(latLng, vehicleType, googleKey, context);
        }

        @Override
        public void onVehiclesFound(){
            // Every response clears all existing markers first. New markers are drawn only when
            // the response's type matches the selected vehicleType.
            for(com.google.android.gms.maps.model.i marker:markers) {
                marker.d();
            }
            markers.clear();
            if (vehicleType == type) {
                showVehicleMarkers(vehicles);
            }
        }

        @Override
        public void onNoVehicles(){
            for(com.google.android.gms.maps.model.i marker:markers) {
                marker.d();
            }
            markers.clear();
        }
    }

}
