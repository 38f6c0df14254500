package com.obvarel.passenger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.AudioManager;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.BookingStatusTask;
import com.obvarel.passenger.service.CancelBookingTask;
import com.obvarel.passenger.service.NonDispatchCheckingTask;
import com.obvarel.passenger.service.SosMessageTask;
import com.obvarel.passenger.service.TaxiRateTask;
import com.obvarel.passenger.service.TrackTask;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passenger home screen. It keeps the booking's progress in bookingState and updates the map and
 * panels from the server callback classes below.
 */
public class HomeFragment extends Fragment implements com.google.android.gms.maps.e_2, com.google.android.gms.location.d_2,
        com.google.android.gms.common.api.f.b_2, com.google.android.gms.common.api.f.c_2, View.OnTouchListener {
    public static ImageView carMarkerHelper;
    public static boolean isTrackingVehicle;
    public static boolean isTripEnded;
    public static com.google.android.gms.maps.model.i routeLine;
    private static boolean showRoute;
    public static RelativeLayout mapOverlayLayout;
    /**
     * Booking stage, using AppConfig constants: NONE_TYPE when idle, TYPE_THREE while waiting for
     * dispatch, TYPE_FOUR or TYPE_FIVE once a driver is dispatched, and TYPE_SIX while waiting for
     * a rating.
     */
    public static int bookingState;
    /**
     * Set only by the resync callback, so the rating screen opens once even when the server
     * reports the rating status on every poll.
     */
    public static boolean bookingInitiated;
    public static String bookingId2 = "";
    public static View searchPanel;
    public static View sosButton;
    public static View confirmPanel;
    public static View messageView;
    public static boolean isLocationLocked;
    public static List<LatLng> routePoints = new ArrayList<>();
    public static AudioManager audioManager = null;
    public static boolean isPollingPaused;
    Bitmap markerBitmap;
    public TextView tripStatusLabel;
    TextView addressText;
    View rootView;
    String lastAddress;
    public Dialog loadingDialog;
    public Button cancelBookingButton;
    TextView baseFareText2;
    public Button cancelHireTsButton;
    TextView baseFareText3;
    Button bookButton;
    TextView bikeEtaText;
    Context context2;
    public View bookingConfirmBar;
    public CustomToast messageHelper;
    Menu optionsMenu;
    public DetailsDialog errorHelper;
    private com.google.android.gms.common.api.f googleApiClient;
    public View bookingPanel;
    public LatLng pickupLatLng;
    public DetailsDialog cancelLoader;
    Animation fadeOutAnimation;
    public NetworkErrorDialog bookingInfo;
    Snackbar snackbar;
    public InfoDialog infoDialog;
    public InfoDialog cancelInfoDialog;
    public PredispatchDialog bookingSheet;
    public View bottomSheet2;
    public CancelHireDialog fareCalculator;
    private com.google.android.gms.maps.c_2 googleMap;
    public View bottomSheetView;
    com.google.android.gms.maps.model.i driverMarker;
    public UpdateDialog apiService;
    ImageView menuIcon2;
    public View cancelOverlay;
    public SharedPreferences prefs;
    ImageView carIcon;
    public View cancelButton;
    public View overlayView;
    public ImageView centerPin;
    ImageView carIcon2;
    public ImageView dropIcon;
    ImageView arrowIcon;
    public ImageView favouriteIcon;
    public LinearLayout bikeLayout;
    ImageView bikeVehicleIcon;
    public ImageView driverPhotoIcon;
    public LinearLayout bottomLayout3;
    ImageView callIcon;
    public RelativeLayout.LayoutParams markerLayoutParams;
    public ImageView hireShareIcon;
    boolean cancelAllowed;
    ImageView vehicleIcon;
    public ImageView arrivalIcon;
    public ImageView tripDetailsIcon;
    public Button bookNowButton;
    public TextView statusText;
    public TextView etaLabel;
    LatLng defaultLatLng = new LatLng(0.0, 0.0);
    public Location currentLocation = null;
    LatLng destinationLatLng = null;
    public int vehicleType = AppConfig.defaultCabType;
    String pickupAddress2 = "";
    public String bookingType = "";
    public com.google.android.gms.maps.model.i pickupMarker = null;
    String pickupAddress = "";
    String destinationAddress = "";
    String cabType2 = "";
    /**
     * "NA" is the no-value marker, the same marker that onLogout writes for the cleared token.
     */
    public String cancelReason = "NA";
    public String couponCode = "NA";
    HashMap<Integer, String> categoryNames = new HashMap<>();
    public String lastAddress2 = "";
    String driverId = "";
    boolean hasPickupMarker = false;
    public int retryCount = 0;
    /**
     * Each alert flag is cleared after its first use, so the notification and tone for a trip
     * status fire once rather than on every tracking poll.
     */
    public boolean canShowOnWayAlert = true;
    public boolean canShowArrivedAlert = true;
    public List<com.google.android.gms.maps.model.i> markers = null;
    Handler handler = new Handler();

    public class SosAlertTask extends SosMessageTask {

        public SosAlertTask(Context context, String message, double lat, double lon) {
            super(context, message, lat, lon);
        }

        @Override
        public void onFailure(String error) {
            loader.hide();
            messageHelper.showToast(error);
        }

        @Override
        public void onSuccess() {
            loader.hide();
            messageHelper.showToast("SOS alerted successfully...");
        }
    }

    public class FareRateTask extends TaxiRateTask {

        public FareRateTask(LatLng source, Context context, int taxiType) {
            super(source, context, taxiType);
        }

        @Override
        public void onFailure(String error) {
            bookingIndicator.hide();
        }

        @Override
        public void onSuccess() {
            bookingIndicator.hide();
            // Reads the fragment's vehicleType when the response arrives, not the taxiType this
            // request was built with.
            bookingManager.showRates(HomeFragment.this.vehicleType, initKm, perKmCharge, fixAmount, waitingCharge, taxiDescription, capacity);
        }
    }

    /**
     * Dismisses the busy message and returns to the idle home screen.
     */
    private class SuccessOkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            System.out.println("MetroRide Passenger HomeFragment SuccessOkClick onClick ddddddd ");
            // Removal errors are caught, so the toolbar is still shown and the screen is still
            // reset even if the view was never attached.
            try {
                detachView(messageView);
                mapOverlayLayout.removeView(messageView);
            } catch (Exception e) {
                System.out.println("MetroRide Passenger HomeFragment SuccessOkClick onClick error: " + e.getMessage());
            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);
            // The state must be NONE_TYPE before resetHome so the reset starts from an idle
            // booking.
            bookingState = AppConfig.NONE_TYPE;
            resetHome();
        }
    }

    private class RideSyncCallback extends BookingStatusTask {

        public RideSyncCallback(Context context, String bookingId) {
            super(context, bookingId);
        }

        /**
         * Rebuilds the screen for a booking the server already holds, branching on its status.
         */
        @Override
        public void onBookingDetails() {
            googleMap.d();
            bookingId2 = bookingId;
            driverMarker = null;
            lastAddress = refNo;
            pickupAddress = clientAddress;
            centerPin.setVisibility(View.INVISIBLE);
            dropIcon.setVisibility(View.INVISIBLE);
            driverPhotoIcon.setVisibility(View.INVISIBLE);
            favouriteIcon.setVisibility(View.INVISIBLE);
            pickupLatLng = new LatLng(lat, lon);
            isLocationLocked = false;
            // Still searching for a driver. Cancelling from the menu stays off until dispatch.
            if (status == STATUS_NON_DISPATCH) {
                vehicleType = cabType;
                mapOverlayLayout.removeView(overlayView);
                bookingSheet.resume();
                bookingConfirmBar.setVisibility(View.GONE);
                bookingState = AppConfig.TYPE_THREE;
                cancelAllowed = false;
            } else if (status == STATUS_DISPATCH) {
                bookingConfirmBar.setVisibility(View.GONE);
                mapOverlayLayout.removeView(overlayView);
                driverId = cabNo;
                bookingState = AppConfig.TYPE_FIVE;
                vehicleType = cabType;
                new RideFareTask(driverId, vehicleType, context2).execute();
                if (bookingStatus.equals("TS") || bookingStatus.equals("TF")) {
                    cancelBookingButton.setEnabled(false);
                    cancelBookingButton.setVisibility(View.GONE);
                    cancelHireTsButton.setVisibility(View.VISIBLE);
                    if (optionsMenu != null) {
                        MenuItem item = optionsMenu.findItem(R.id.action_cancel);
                        item.setVisible(false);
                    }
                } else {
                    cancelAllowed = true;
                }
            } else if (status == STATUS_NON_RATING) {
                vehicleType = cabType;
                bookingState = AppConfig.TYPE_SIX;
                cancelRefreshTimer();
                System.out.println("Booking id" + bookingId2);
                if (!bookingInitiated) {
                    bookingInitiated = true;
                    showRatingScreen();
                }
            }
            if (bottomSheet2 != null) {
                mapOverlayLayout.removeView(bottomSheet2);
            }
            // Centres the camera on the booking's pickup point.
            CameraPosition.a_2 cameraPositionBuilder = new CameraPosition.a_2();
            cameraPositionBuilder.c(new LatLng(lat, lon));
            cameraPositionBuilder.e(AppConfig.mapPaddingTop);
            CameraPosition position = cameraPositionBuilder.b();
            googleMap.c(com.google.android.gms.maps.b_2.a(position));
            googleMap.h().c(false);
            pickupLatLng = new LatLng(lat, lon);
            if (pickupLatLng != null) {
                Bitmap bitmap = Utill.createCustomMarker(getActivity(), pickupAddress, R.color.font_blue, R.mipmap.ic_pickup_location_marker);
                if (googleMap != null && bitmap != null) {
                    pickupMarker = googleMap.a(new com.google.android.gms.maps.model.j()
                            .Z(pickupLatLng)
                            .S(com.google.android.gms.maps.model.b_2.a(bitmap)));
                }
            }
            hasPickupMarker = true;
            carMarkerHelper.setVisibility(View.GONE);
            searchPanel.setVisibility(View.GONE);
            isTrackingVehicle = false;
            // Rebuilds the options menu so its items match the state restored above.
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public void onNoBooking() {
            // Ride data is fetched only when the splash has not been shown. Stored settings are
            // loaded in both cases.
            if (!AppConfig.isSplashShown) {
                fetchRideData();
            }
            loadStoredSettings();
        }

        @Override
        public void onStatusStart() {
            bookButton.setEnabled(true);
            bookNowButton.setEnabled(true);
        }

        /**
         * Clears the token, login flag and selected payment token before returning to login.
         */
        @Override
        public void onLogout() {
            SecurePrefs.putString(context2, "ACCESS_TOKEN", "NA");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(AppConfig.isClientLoggedInKey, false);
            // commit writes synchronously, so the logged-out flag is stored before the activity
            // finishes.
            editor.commit();
            setCashPayment();
            SecurePrefs.putString(context2, AppConfig.selectedTokenIdKey, "NA");
            SecurePrefs.putInt(context2, AppConfig.selectedTokenPositionKey, -1);
            Intent intent = new Intent(getActivity(), LoginOrRegisterActivity.class);
            // Clearing the task empties the back stack, so Back cannot return to this screen after
            // logout.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }

    }

    private class NonDispatchCallback extends NonDispatchCheckingTask {

        public NonDispatchCallback(String bookingId, int cabType, double lat, double lon, Context context) {
            super(bookingId, cabType, lat, lon, context);
        }

        @Override
        public void onBookingClosed() {
            cancelRefreshTimer();
            bookingState = AppConfig.NONE_TYPE;
            resetHome();
        }

        /**
         * Stops the search even when busyMessage is empty. In that case no message is shown.
         */
        @Override
        public void onBusy() {
            bookingSheet.hide();
            cancelRefreshTimer();
            LayoutInflater inflater = (LayoutInflater) context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (!busyMessage.equals("")) {
                // Inflated with no parent, so the layout params are set by hand before adding the
                // view.
                messageView = inflater.inflate(R.layout.msg_confrm, null, false);
                Button msg_succss_ok_btn;
                TextView tv_msg_conform;
                messageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
                mapOverlayLayout.addView(messageView);
                tv_msg_conform = (TextView) rootView.findViewById(R.id.tv_msg_conform);
                tv_msg_conform.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                tv_msg_conform.setText(busyMessage);
                msg_succss_ok_btn = (Button) rootView.findViewById(R.id.btn_msg_succss_ok);
                msg_succss_ok_btn.setOnClickListener(new SuccessOkClickListener());
                System.out.println("MetroRide Passenger HomeFragment SuccessOkClick created 2 " + busyMessage);
                showView(messageView);
            }
        }

        /**
         * Moves to TYPE_FOUR and loads the dispatched driver's fare details.
         */
        @Override
        public void onDispatched() {
            driverId = cabNo;
            bookingState = AppConfig.TYPE_FOUR;
            new RideFareTask(driverId, vehicleType, context2).execute();
        }

        /**
         * No driver yet. The next candidate driver is checked.
         */
        @Override
        public void onNonDispatched() {
            new DispatchingDriverTask(cabNo, vehicleType).execute();
        }
    }

    private class DriverStatusCallback extends TrackTask {

        /**
         * The device id is read from getActivity() here, so this task must be created while the
         * fragment is attached.
         */
        public DriverStatusCallback(String bookingId, String driverId, int vehicleType, Context context) {
            super(bookingId, driverId, Utill.getDeviceId(getActivity()), vehicleType, context);
        }

        /**
         * Tracking failed, so the booking is dropped and the screen returns to idle.
         */
        @Override
        public void onTrackFailed() {
            cancelRefreshTimer();
            bookingState = AppConfig.NONE_TYPE;
            fareCalculator.hide();
            resetHome();
        }

        @Override
        public void onTracked() {
            // destinationLatLng is reused to hold the driver's current position. The distance
            // below is from the driver to the pickup point.
            destinationLatLng = driverLatLng;
            // The empty provider name is enough here because these Locations are only used for
            // distanceTo.
            Location location = new Location("");
            location.setLatitude(pickupLatLng.latitude);
            location.setLongitude(pickupLatLng.longitude);
            Location location1 = new Location("");
            location1.setLatitude(destinationLatLng.latitude);
            location1.setLongitude(destinationLatLng.longitude);
            // distanceTo gives metres. With a speed of 10, a distance of 3000 m gives 3000 / 600 =
            // 5 minutes. A result of 0 or 1 is shown as 2.
            float distanceTo = location1.distanceTo(location);
            // Driver's ETA in minutes, never shown below 2
            int minutes = Math.round(distanceTo / (speed * 60.0F)) > 1 ? Math.round(distanceTo / (speed * 60.0F)) : 2;
            // View updates are posted to the UI thread. minutes is effectively final, so the
            // Runnable can capture it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SecurePrefs.putBoolean(getActivity(), AppConfig.tripInProgressKey, true);
                    // "AP" branch: shows the driver as arrived and keeps cancel available from the
                    // menu.
                    if (DriverStatusCallback.this.tripStatus.equals("AP")) {
                        getActivity();
                        statusText.setText("Driver arrived");
                        tripStatusLabel.setBackgroundColor(getResources().getColor(R.color.font_blue));
                        tripStatusLabel.setText("Driver arrived");
                        arrivalIcon.setVisibility(View.VISIBLE);
                        optionsMenu.findItem(R.id.action_cancel).setVisible(true);
                        showNotification("MetroRide", "Your driver has arrived...", canShowArrivedAlert);
                        playTone(canShowArrivedAlert, R.raw.notification_sound);
                        canShowArrivedAlert = false;
                    } else if (DriverStatusCallback.this.tripStatus.equals("OW")) {
                        getActivity();
                        statusText.setText("Driver is " + minutes + " minutes away");
                        tripStatusLabel.setBackgroundColor(getResources().getColor(R.color.obvarel_light_green));
                        tripStatusLabel.setText("Accepted Trip");
                        arrivalIcon.setVisibility(View.VISIBLE);
                        optionsMenu.findItem(R.id.action_cancel).setVisible(true);
                        showNotification("MetroRide", "Your driver is on the way...", canShowOnWayAlert);
                        playTone(canShowOnWayAlert, R.raw.notification_sound);
                        canShowOnWayAlert = false;
                    } else if (DriverStatusCallback.this.tripStatus.equals("TS")) {
                        getActivity();
                        CancelHireDialog cancelHireDialog = fareCalculator;
                        // The cancel-hire dialog is closed only if it is showing.
                        if (cancelHireDialog != null && cancelHireDialog.dialog.isShowing()) {
                            fareCalculator.hide();
                        }
                        statusText.setTextColor(getActivity().getResources().getColor(R.color.obvarel_green));
                        statusText.setText("RefNo : " + bookingId2);
                        tripStatusLabel.setBackgroundColor(getResources().getColor(R.color.obvarel_green));
                        tripStatusLabel.setText("On Trip");
                        cancelBookingButton.setEnabled(false);
                        cancelBookingButton.setVisibility(View.GONE);
                        cancelHireTsButton.setVisibility(View.VISIBLE);
                        if (optionsMenu != null) {
                            optionsMenu.findItem(R.id.action_cancel).setVisible(false);
                        }
                        sosButton.setVisibility(View.VISIBLE);
                        hireShareIcon.setVisibility(View.VISIBLE);
                        arrivalIcon.setVisibility(View.VISIBLE);
                        tripDetailsIcon.setVisibility(View.VISIBLE);
                    } else if (DriverStatusCallback.this.tripStatus.equals("TF")) {
                        isTripEnded = true;
                        if (getActivity() != null) {
                            getActivity().setTitle("Trip End");
                        }
                        statusText.setText("RefNo : " + bookingId2);
                        tripStatusLabel.setBackgroundColor(getResources().getColor(R.color.red));
                        tripStatusLabel.setText("Trip End");
                        bookingState = AppConfig.TYPE_SIX;
                        cancelRefreshTimer();
                        // A failure while dismissing the loading dialog is ignored so the rating
                        // screen still opens.
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {}
                        showRatingScreen();
                    } else if (DriverStatusCallback.this.tripStatus.equals("CA")) {
                        cancelRefreshTimer();
                        bookingState = AppConfig.NONE_TYPE;
                        fareCalculator.hide();
                        resetHome();
                        resetHome();
                        if (DriverStatusCallback.this.showCancelMessage.equals("Y")) {
                            InfoDialog dialog = cancelInfoDialog;
                            if (dialog != null) {
                                dialog.show(DriverStatusCallback.this.messageTitle, DriverStatusCallback.this.messageBody);
                                cancelInfoDialog.cancelButton.setVisibility(View.INVISIBLE);
                                cancelInfoDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        cancelInfoDialog.hide();
                                    }
                                });
                            }
                        }
                    } else {
                        statusText.setText("Driver is " + minutes + " minutes away");
                        tripStatusLabel.setBackgroundColor(getResources().getColor(R.color.obvarel_light_green));
                        tripStatusLabel.setText("Accepted Trip");
                    }
                    // The route is drawn only when showRoute is set. An existing routeLine has its
                    // marker moved, and otherwise a new vehicle marker is added.
                    if (showRoute) {
                        if (routeLine != null) {
                            HomeFragment.moveVehicleMarker(googleMap, routeLine, routePoints, false, vehicleType);
                        } else {
                            addVehicleMarker(googleMap, routePoints, markerBitmap, vehicleType);
                        }
                    }
                }
            });
        }
    }

    private class CancelBookingResponseHandler extends CancelBookingTask {

        public CancelBookingResponseHandler(String bookingId, String mobileNumber, int otpCode, String cancelReason, String detailedReason, String cancellationCharge, Context context) {
            super(bookingId, mobileNumber, otpCode, cancelReason, detailedReason, cancellationCharge, context);
        }

        @Override
        public void onCancelFailed() {
            cancelLoader.hide();
            messageHelper.showToast("Please try again...");
        }

        @Override
        public void onCancelled() {
            cancelLoader.hide();
            cancelRefreshTimer();
            resetHome();
        }

        /**
         * Closes the loader only. The booking state and screen stay as they are.
         */
        @Override
        public void onCancelMo() {
            cancelLoader.hide();
        }

        @Override
        public void onNetworkError() {
            cancelLoader.hide();
            messageHelper.showToast("Please try again...");
        }
    }

    /**
     * Cancels a booking that is still being searched for, from the booking sheet.
     */
    private class ErrorRequestCallback extends CancelBookingTask {

        public ErrorRequestCallback(String bookingId, String driverId, int deviceId, String cancelReason, String bookingType, String cancelCharge, Context context) {
            super(bookingId, driverId, deviceId, cancelReason, bookingType, cancelCharge, context);
        }

        /**
         * Puts the sheet back in its "finding" state so the user can try cancelling again.
         */
        @Override
        public void onCancelFailed() {
            bookingSheet.cancelHireButton.setEnabled(true);
            bookingSheet.cancelHireButton.setVisibility(View.VISIBLE);
            bookingSheet.radarView.setVisibility(View.VISIBLE);
            bookingSheet.waveView.setVisibility(View.GONE);
            bookingSheet.findingLayout.setVisibility(View.VISIBLE);
            bookingSheet.cancellingLayout.setVisibility(View.GONE);
            messageHelper.showToast("Please try again...");
        }

        @Override
        public void onCancelled() {
            // Nothing is reset unless the server returned a cancel status.
            if (cancelStatus != null) {
                errorHelper.hide();
                bookingSheet.hide();
                confirmPanel.startAnimation(fadeOutAnimation);
                confirmPanel.setVisibility(View.GONE);
                MainActivity.toolbar.setVisibility(View.VISIBLE);
                bookingSheet.cancelHireButton.setEnabled(true);
                bookingSheet.cancelHireButton.setVisibility(View.VISIBLE);
                bookingSheet.radarView.setVisibility(View.VISIBLE);
                bookingSheet.waveView.setVisibility(View.GONE);
                bookingSheet.findingLayout.setVisibility(View.VISIBLE);
                bookingSheet.cancellingLayout.setVisibility(View.GONE);
                cancelRefreshTimer();
                bookingState = AppConfig.NONE_TYPE;
                // Removing messageView can fail if it was never shown. The error is caught so
                // resetHome still runs.
                try {
                    detachView(messageView);
                    mapOverlayLayout.removeView(messageView);
                } catch (Exception e) {
                    System.out.println("MetroRide Passenger HomeFragment SuccessOkClick onClick error: " + e.getMessage());
                }
                resetHome();
            }
        }

        /**
         * The trip has already started, so the cancel dialogs close and the booking is kept.
         */
        @Override
        public void onCancelMo() {
            messageHelper.showToast("Trip Already Started..!");
            errorHelper.hide();
            bookingSheet.hide();
        }

        /**
         * Same recovery as onCancelFailed, so the cancel can be retried.
         */
        @Override
        public void onNetworkError() {
            bookingSheet.cancelHireButton.setEnabled(true);
            bookingSheet.cancelHireButton.setVisibility(View.VISIBLE);
            bookingSheet.radarView.setVisibility(View.VISIBLE);
            bookingSheet.waveView.setVisibility(View.GONE);
            bookingSheet.findingLayout.setVisibility(View.VISIBLE);
            bookingSheet.cancellingLayout.setVisibility(View.GONE);
            messageHelper.showToast("Please try again...");
        }
    }

}
