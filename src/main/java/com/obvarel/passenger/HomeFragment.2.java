package com.obvarel.passenger;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.Coordinates;
import com.obvarel.passenger.service.RecentLocationTask;
import com.obvarel.passenger.service.SosMessageTask;
import com.obvarel.passenger.service.UpdateBrowseLocationTask;
import com.obvarel.passenger.utill.GpsMonitor;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;

import de.hdodenhof.circleimageview.CircleImageView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen fragment for booking a ride. Many fields are static, so their values are shared by
 * every instance and outlive any one view.
 */
public class HomeFragment extends Fragment implements com.google.android.gms.maps.e_2, com.google.android.gms.location.d_2,
        com.google.android.gms.common.api.f.b_2, com.google.android.gms.common.api.f.c_2, View.OnTouchListener {

    public static ImageView centerMarker;
    public static boolean isBookingActive;
    public static boolean initialized = true;
    private static boolean isTrackingVehicle;
    public static RelativeLayout mapOverlayLayout;
    /**
     * "NA" marks an absent value here and in several other string fields, and it is sent as-is
     * with the ride request.
     */
    public static String clientCode = "NA";
    static Timer refreshTimer;
    static TimerTask refreshTask;
    public static int bookingState;
    public static View locationPanel;
    public static View destinationPanel;
    public static View cancelLayer;
    public static View searchPanel;
    public static View confirmPanel;
    public static AlertDialog gpsDialog;
    public static List<LatLng> routePoints = new ArrayList<>();
    public static boolean isActive;
    public static boolean gpsAlertShown;
    Bitmap markerBitmap;
    TextView addressText;
    public TextView fareText;
    TextView destinationLabel;
    public TextView disclaimerText;
    private LocationRequest locationRequest;
    public TextView distanceText;
    View contentView;
    public TextView paymentText;
    TextView headerText;
    TextView labelText;
    float screenDensity;
    TextView valueText;
    public Dialog dialog;
    TextView statusText;
    TextView detailText;
    TextView footerText;
    public TextView[] carTypeViews;
    Context context2;
    public View bookingConfirmBar;
    public CustomToast messageHelper;
    public View pickupButtonView;
    public DetailsDialog loadingHelper;
    public View dropAddressClearButton;
    private com.google.android.gms.common.api.f googleApiClient;
    TextView landmarkText;
    public View bottomSheetView;
    public LatLng pickupLatLng;
    public LinearLayout bottomLayout;
    public CircleImageView profileImage;
    Bitmap iconBitmap;
    public LinearLayout bottomSheet;
    Animation fadeOutAnimation;
    Snackbar snackbar;
    Animation fadeInAnim;
    public CustomAlertDialog dropMarker;
    public CustomAlertDialog cameraListener;
    public Location currentLocation2;
    Animation slideInAnim;
    public View bottomSheet2;
    private AddressResultReceiver addressReceiver;
    public CancelHireDialog fareCalculator;
    private com.google.android.gms.maps.c_2 googleMap;
    public SharedPreferences prefs;
    public View headerView;
    ImageView bottomIcon;
    public View overlayView;
    public LinearLayout dropPanel;
    ImageView actionIcon;
    public ImageView centerPin;
    public ImageView dropIcon;
    public ImageView favouriteIcon;
    public ImageView driverPhotoIcon;
    public ImageView sideIcon;
    public RelativeLayout.LayoutParams layoutParams;
    public Button bookNowButton;
    public SpannableString defaultPriceText;
    public Button bookButton2;
    public LatLng dropLatLng = null;
    /**
     * Stays at (0, 0) until the first location arrives, and is passed to RideRequestTask as it
     * stands.
     */
    LatLng defaultLatLng = new LatLng(0.0, 0.0);
    public Location currentLocation = null;
    public Location destinationLocation = null;
    private LocationManager locationManager = null;
    boolean hasLocation = false;
    public int vehicleType = AppConfig.statusPaid;
    public String pickupAddress2 = "";
    int mapMode = AppConfig.bookingTypeNow;
    String pickupAddress = "";
    String destinationAddress = "";
    String cabType2 = "";
    public String promoCode = "";
    public String paymentCode = "NA";
    public String paymentMethod = "CA";
    public int gpsCheckCounter = 0;
    public String cancelReason = "NA";
    String addressText2 = "";
    boolean hasPickupMarker = false;
    int markerResId = R.mipmap.mark_car_2;
    public int retryCount = 0;


    public class CabsTask extends RecentLocationTask {

        public CabsTask(String okMsg, Context context) {
            super(okMsg, context);
        }

        @Override
        public void onSuccess() {
            nearbyDrivers = recentLocations;

        }
    }

    public class SosAlertTask extends SosMessageTask {


        public SosAlertTask(Context context, String okMsg, double currentLatitude, double currentLongitude) {
            super(context, okMsg, currentLatitude, currentLongitude);
        }

        @Override
        public void onSuccess() {
            // The loader is hidden on both success and failure, so it never stays up after an SOS
            // attempt.
            HomeFragment.this.loader.hide();
            HomeFragment.this.messageHelper.showToast("SOS alerted successfully...");
        }

        @Override
        public void onFailure(String errorMsg) {
            HomeFragment.this.loader.hide();
            HomeFragment.this.messageHelper.showToast(errorMsg);
        }
    }

    public class PickupMarker extends UpdateBrowseLocationTask {

        public PickupMarker(Context context, String okMsg, double currentLatitude, double currentLongitude, String deviceToken) {
            super(context, okMsg, currentLatitude, currentLongitude, deviceToken);
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onNoNetwork() {

        }
    }

    private class SuccessOkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            System.out.println("ObvaRel Passenger HomeFragment SuccessOkClick onClick ddddddd ");

            // Any failure while removing the message view is only logged, so the toolbar, booking
            // state and home reset below still run.
            try {
                detachView(messageView);
                mapOverlayLayout.removeView(messageView);

            } catch (Exception e) {
                System.out.println("ObvaRel Passenger HomeFragment SuccessOkClick onClick error: " + e.getMessage());
            }

            MainActivity.toolbar.setVisibility(View.VISIBLE);
            bookingState = AppConfig.noneType;
            resetHome();
        }
    }

    public void updatePickupAddress() {

        String pickupAddress;

        pickupAddress = AppConfig.pickupAddress;
        double currentLatitude = AppConfig.originLatitude;
        double currentLongitude = AppConfig.originLongitude;
        System.out.println("ObvaRel Passenger  pickup Address " + pickupAddress);
        // A null address keeps the previous one. An empty string is accepted and shown.
        if (pickupAddress != null) {
            this.pickupAddress = pickupAddress;
            if (pickupAddress.equals("")) {
            }
        }
        addressText.setText(this.pickupAddress);

        // A coordinate of exactly 0 counts as unset, so the camera is not moved. This also skips
        // real points on the equator or the prime meridian.
        if (currentLatitude == 0 || currentLongitude == 0) {

        } else {

            pickupLatLng = new LatLng(currentLatitude, currentLongitude);

            if (pickupLatLng != null)
                if (googleMap != null) {

                    CameraPosition.a_2 builder = new CameraPosition.a_2();
                    builder.c(new LatLng(pickupLatLng.latitude, pickupLatLng.longitude));
                    builder.e(AppConfig.mapPaddingTop);
                    CameraPosition cameraPosition = builder.b();

                    googleMap.c(com.google.android.gms.maps.b_2.a(cameraPosition));
                }
        }
    }


    public void showVehicleMarkers(List<Coordinates> coordinates) {

        // Old markers are cleared first so markers from the previous list don't linger. An empty
        // list leaves the map with no vehicle markers.
        clearMarkers();
        for (int i = 0; i < coordinates.size(); i++) {

            addMarker(coordinates.get(i).latitude, coordinates.get(i).longitude, coordinates.get(i).bearing);
        }

    }

    public void resetBookingUi() {

        mapMode = AppConfig.bookingTypeNow;
        isBookingActive = true;
        destinationPanel.startAnimation(fadeInAnim);
        destinationPanel.setVisibility(View.VISIBLE);
        searchPanel.startAnimation(fadeInAnim);
        searchPanel.setVisibility(View.VISIBLE);
        confirmPanel.startAnimation(fadeOutAnimation);
        confirmPanel.setVisibility(View.GONE);
        MainActivity.toolbar.setVisibility(View.VISIBLE);
        cancelLayer.setVisibility(View.VISIBLE);

        bookingConfirmBar.setVisibility(View.GONE);

        locationPanel.startAnimation(slideInAnim);
        locationPanel.setVisibility(View.VISIBLE);
        // Removing and then re-adding puts both views on top in this order. Adding a view that
        // still has a parent would throw.
        mapOverlayLayout.removeView(bottomSheet2);
        mapOverlayLayout.removeView(overlayView);
        mapOverlayLayout.addView(bottomSheet2);
        mapOverlayLayout.addView(overlayView);
        hasPickupMarker = false;
        initialized = true;
        bottomIcon.setImageResource(R.mipmap.ic_payment_type);
        bottomIcon.setPadding(dpToPx(7), dpToPx(7), dpToPx(7), dpToPx(7));
        setCashPayment();

        // With dropLatLng null, the next requestRide treats the booking as having no drop point.
        dropLatLng = null;  // reset after booking
        destinationLocation = null;
        destinationAddress = "";
        cabType2 = "NA";

        centerMarker.setVisibility(View.VISIBLE);

        if (googleMap != null) {
            Utill.resetMapPadding(googleMap);
            if (googleMap.f() != null) {
                googleMap.d();
                CameraPosition.a_2 builder = new CameraPosition.a_2();
                builder.c(new LatLng(googleMap.f().getLatitude(), googleMap.f().getLongitude()));
                builder.e(AppConfig.mapPaddingTop);
                CameraPosition cameraPosition = builder.b();
                googleMap.c(com.google.android.gms.maps.b_2.a(cameraPosition));
            }
        }

        pickupButtonView.setEnabled(true);
        bottomSheetView.setEnabled(true);
        bottomLayout.setVisibility(View.GONE);
        destinationLabel.setText("Where are you going?");
        dropAddressClearButton.setVisibility(View.INVISIBLE);
        paymentText.setText("CASH");
        distanceText.setText("");
        destinationLayout.setVisibility(View.GONE);
        bottomSheet.setVisibility(View.VISIBLE);

        Utill.hideAndClearViews(carTypeViews);

        fareText.setText("");
        disclaimerText.setText(defaultPriceText);
        AppConfig.vehicleTypeName = "NA";
        AppConfig.vehicleModel = "NA";
        AppConfig.vehicleNumber = "NA";

        bookButton2.setVisibility(View.GONE);
        bookNowButton.setVisibility(View.VISIBLE);
        new PaymentTypeTask(context2, addressText2).execute();
    }

    public void showGpsDisabledDialog() {

        // The dialog can't be dismissed, so the only way out is the settings button. -1 is
        // DialogInterface.BUTTON_POSITIVE.
        gpsDialog = new AlertDialog.Builder(getActivity()).a();
        gpsDialog.setCancelable(false);
        gpsDialog.setTitle("GPS Disabled");
        gpsDialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));
        gpsDialog.setButton(-1, getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // GpsMonitor.requestCodeGps lets the result from the settings screen be matched
                // when it returns.
                startActivityForResult(intent, GpsMonitor.requestCodeGps);
            }
        });
        showAlertDialog(gpsDialog);
        gpsDialog.show();
    }

    protected void startDropAddressService() {

        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", addressReceiver);
        // Both lookups share one receiver. FROMADDRESS ("DROP" or "PICKUP") is the only extra that
        // tells the two results apart.
        intent.putExtra("FROMADDRESS", "DROP");
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", destinationLocation);
        getActivity().startService(intent);
    }

    @Override
    public void E(com.google.android.gms.common.b_2 bVar) {

    }

    @Override
    public void F(Location location) {
        currentLocation2 = location;
        defaultLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (getActivity() != null) {
            if (location != null) {
                // Coordinates are stored as decimal strings made by concatenation, e.g. 12.5
                // becomes "12.5".
                SecurePrefs.putString(getActivity(), AppConfig.lastLatitudeKey, location.getLatitude() + "");
                SecurePrefs.putString(getActivity(), AppConfig.lastLongitudeKey, location.getLongitude() + "");
            } else {

                SecurePrefs.putString(getActivity(), AppConfig.lastLatitudeKey, AppConfig.defaultLatitude);
                SecurePrefs.putString(getActivity(), AppConfig.lastLongitudeKey, AppConfig.defaultLongitude);

            }
        }

        // While isActive is set, the first call with both locations known may recentre the camera
        // and then clears isActive, so this happens once. If currentLocation is still null,
        // isActive stays true and the next call tries again.
        if (isActive) {
            if (currentLocation2 != null && currentLocation != null) {

                float meters = currentLocation2.distanceTo(currentLocation);

                System.out.println("ObvaRel Passenger HomeFragment distance to real loaction: " + meters);
                // distanceTo gives metres. A device 1000 m from currentLocation recentres the
                // camera; one 500 m away does not.
                if (meters > 800) {

                    CameraPosition.a_2 builder = new CameraPosition.a_2();
                    builder.c(new LatLng(currentLocation2.getLatitude(), currentLocation2.getLongitude()));
                    builder.e(AppConfig.mapPaddingTop);
                    CameraPosition cameraPosition = builder.b();
                    googleMap.i(com.google.android.gms.maps.b_2.a(cameraPosition));
                }
                isActive = false;
            } else {

                isActive = true;

            }
        }

        System.out.println("hhhhhonLocationChanged");
    }

    protected void startPickupAddressService() {


        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", addressReceiver);
        intent.putExtra("FROMADDRESS", "PICKUP");
        // currentLocation must be non-null here, since the log line below reads its longitude.
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", currentLocation);
        System.out.println("ttttt LC - " + currentLocation.getLongitude());
        getActivity().startService(intent);
    }

    public void requestRide() {

        // bookingState becomes 1 before any check, and the rejection paths below do not change it
        // back.
        bookingState = 1;
        removeMapMarkers();
        landmarkText.setText("");

        Calendar now = Calendar.getInstance();

        // Local wall-clock time in 24-hour form with no zone offset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String currentDateTime = sdf.format(now.getTime());

        String clientName = prefs.getString(AppConfig.clientNameKey, "");
        String titleName = prefs.getString(AppConfig.titleKey, "");
        String voucherNo = SecurePrefs.getString(getActivity(), AppConfig.addedVoucherKey, "");

        if (voucherNo.equals("") || voucherNo == null) {
            voucherNo = "NA";

        }
        String tokenId, cardMask;
        tokenId = cardMask = "NA";
        // The card token and mask are read only for "CC". Every other payment method sends "NA"
        // for both.
        if (paymentMethod.equals("CC")) {
            tokenId = SecurePrefs.getString(getActivity(), AppConfig.selectedTokenIdKey, "NA");
            cardMask = SecurePrefs.getString(getActivity(), AppConfig.selectedCardMaskKey, "NA");
        }
        if (clientName == null || titleName == null) {

            return;
        }

        float meters = 0;

        if (dropLatLng != null) {

            System.out.println("ttttt 1" + dropLatLng.toString());

            // Both points are wrapped in Location objects only to call distanceTo, which returns
            // metres.
            Location currentLoaction = new Location("");
            currentLoaction.setLatitude(pickupLatLng.latitude);
            currentLoaction.setLongitude(pickupLatLng.longitude);

            Location destinationLocation2 = new Location("");
            destinationLocation2.setLatitude(dropLatLng.latitude);
            destinationLocation2.setLongitude(dropLatLng.longitude);

            meters = currentLoaction.distanceTo(destinationLocation2);
            System.out.println("ObvaRel Passenger HomeFragment distance to real loaction2: " + meters);
        } else {

            System.out.println("ttttt Empty22");

        }

        // meters stays 0 when there is no drop point, so the null check is what lets drop-less
        // requests through. Otherwise the points must be more than 200 m apart: 150 m gives the
        // same-location toast and a reset.
        if (meters > 200 || dropLatLng == null) {

            // The request is sent only when gpsCheckCounter is exactly 1. Any other value shows
            // the unavailable message and resets the booking UI.
            if (gpsCheckCounter == 1) {

                loadingHelper.showDetails("Please wait...");

                new RideRequestTask(pickupLatLng, defaultLatLng, currentDateTime, vehicleType, context2, clientName, addressText2, pickupAddress2, paymentCode, paymentMethod, cancelReason, cardMask, clientCode, dropLatLng, voucherNo, tokenId,
                        pickupAddress, destinationAddress, cabType2, promoCode).execute();

                // These lines clear the same fare, distance and vehicle fields as resetBookingUi.
                // They leave the pickup, drop and payment state alone, and they run after the task
                // has been given its arguments.
                animateOutView(overlayView);
                mapOverlayLayout.removeView(overlayView);
                confirmPanel.startAnimation(fadeOutAnimation);
                confirmPanel.setVisibility(View.GONE);
                distanceText.setText("");
                destinationLayout.setVisibility(View.GONE);
                bottomSheet.setVisibility(View.VISIBLE);
                Utill.hideAndClearViews(carTypeViews);

                fareText.setText("");
                disclaimerText.setText(defaultPriceText);
                AppConfig.vehicleTypeName = "NA";
                AppConfig.vehicleModel = "NA";
                AppConfig.vehicleNumber = "NA";

            } else {

                messageHelper.showToast(AppConfig.bookingUnavailableMessage);
                resetBookingUi();

            }
        } else {


            messageHelper.showToast("Pick and drop locations cannot be the same");
            resetBookingUi();
        }
    }


    /**
     * The fields are nulled after cancelling, so a second call does nothing and a new timer can be
     * created later.
     */
    public void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    public void hideVehicleMarkers() {
        googleMap.h().c(false);
        googleMap.h().e(false);
        centerPin.setVisibility(View.INVISIBLE);
        dropIcon.setVisibility(View.INVISIBLE);
        driverPhotoIcon.setVisibility(View.INVISIBLE);
        favouriteIcon.setVisibility(View.INVISIBLE);

    }

    public void scheduleRideRequest() {

        // After 15 s, the update is sent only if a location is known and the fragment is still
        // attached. The Handler runs on the looper of the thread that created it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentLocation2 != null && getActivity() != null) {
                    String deviceToken = SecurePrefs.getString(getContext(), AppConfig.fcmInstanceIdKey, "NA");

                    new PickupMarker(getActivity(), addressText2, currentLocation2.getLatitude(), currentLocation2.getLongitude(), deviceToken).execute();

                }
            }
        }, 15000L);

    }

    /**
     * Any exception here is ignored, including one from a null snackbar.
     */
    public void stopTrackingSafely() {
        try {
            snackbar.t();
        } catch (Exception e) {

        }
    }

    public void drawVehicleTrack() {

        try {

            isTrackingVehicle = true;
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            // Sizes are in dp scaled by screen density. At density 2.0 the default marker is 40 ×
            // 90 px; the delivery and airport size at density 3.0 is 72 × 162 px.
            int width = (int) (20 * screenDensity);
            int height = (int) (45 * screenDensity);

            if ((vehicleType == AppConfig.deliveryBookingStatus) ||
                    (vehicleType == AppConfig.deliveryBookedStatus) ||
                    (vehicleType == AppConfig.airportBookingStatus)) {

                width = (int) (24 * screenDensity);
                height = (int) (54 * screenDensity);
            }

            markerBitmap = Bitmap.createBitmap(width, height, conf);
            Canvas markerCanvas = new Canvas(markerBitmap);
            Paint marker = new Paint();
            marker.setColor(Color.WHITE);
            marker.setStyle(Paint.Style.FILL);
            marker.setAntiAlias(true);
            prepareMarkerIcon();
            // The key combines "MAP" with vehicleType, e.g. "MAP3" for type 3.
            String vehicleStatus = "MAP" + vehicleType;
            Bitmap bitmap;

            if ((vehicleType == AppConfig.deliveryBookingStatus) ||
                    (vehicleType == AppConfig.deliveryBookedStatus) ||
                    (vehicleType == AppConfig.airportBookingStatus)) {
                bitmap = createMarkerBitmap(vehicleStatus, markerResId, 24, 54);
            } else {
                bitmap = createMarkerBitmap(vehicleStatus, markerResId, AppConfig.maxNotificationCount, AppConfig.notificationTimeout);
            }

            markerCanvas.drawBitmap(bitmap, 0, 0, marker);
            // The composed bitmap is the one passed on for the route markers; the bitmap from
            // createMarkerBitmap is only painted onto it.
            drawRouteMarkers(googleMap, routePoints, markerBitmap, vehicleType);

        } catch (Exception e) {
            System.out.println("ObvaRel Passenger HomeFragment vehicleTrack" + e.getMessage());

        }

    }


}
