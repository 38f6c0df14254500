package com.obvarel.passenger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.VehicleTask;
import com.obvarel.passenger.utill.GpsMonitor;
import com.obvarel.passenger.utill.NetworkUtils;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;
import java.util.TimerTask;

public class HomeFragment extends Fragment implements OnMapReadyCallback, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnTouchListener {

    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient;
    LatLng defaultLatLng = new LatLng(0.0, 0.0);

    protected Location lastLocation;

    public LatLng pickupLatLng;
    private GoogleMap googleMap;

    public static ImageView centerMarker;

    public RelativeLayout.LayoutParams markerLayoutParams;

    float screenDensity;
    public View bottomSheetView;

    public TextView descriptionText;
    public ImageView driverPhotoIcon;
    public TextView cancelTextView;
    Context context2;
    public View carsView;
    public View confirmNowBar;
    public View pickupButtonView;
    public TextView etaMessageTextView;
    public String bookingStatus;

    public String couponCode = "";
    public String driverPicture;
    public String driverComment = "";

    public static boolean isBookingActive;
    public static boolean isBookingActive2;
    public static boolean isPollingPaused;

    public int markerCount = 0;
    public static boolean isDispatchPaused;
    ImageView centerPinImage;

    public static int bookingState;

    public static String bookingId2 = "";

    public static boolean gpsAlertShown;
    public static AlertDialog gpsAlertDialog;
    TextView dropLabel;

    public static View searchPanel;
    public static View destinationPanel;
    public static View arrivedView;
    public static View cancelLayer;

    public String paymentCode = "NA";
    public String cancelReason = "NA";
    public String cardMask = "CA";

    public CustomAlertDialog cameraListener;

    String driverId = "";

    TextView cabTypeText;
    TextView capacityText;

    boolean hasPickupMarker = false;

    public int retryCount = 0;
    public boolean hasMarkers = false;

    public boolean inDestinationSelect = false;

    TextView fareText;

    TextView baseFareText3;

    TextView distanceText;

    public int fareKmCorrect = 0;
    Handler handler = new Handler();

    View rootView;

    public Dialog loadingDialog;

    Animation errorAnim;
    Animation bounceAnim;
    Animation fadeOutAnimation;

    String pickupAddress2 = "";

    public int vehicleType = AppConfig.statusPaid;
    String etaLabel3 = "5 Mins";
    String addressType = "HOME";
    public Marker pickupMarker = null;
    int mapMode = AppConfig.bookingTypeNow;
    String pickupAddress = "";
    String destinationAddress = "";
    String tripId = "";
    String addressText;

    /**
     * Closes the message overlay and returns to the idle state. Setting noneType lets the timer
     * resume nearby-vehicle polling.
     */
    private class SuccessOkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            System.out.println("ObvaRel Passenger HomeFragment SuccessOkClick onClick ddddddd ");

            // A failure to detach the view is only logged, so the toolbar and state reset still
            // happen.
            try {
                detachView(messageView);
                mapOverlayLayout.removeView(messageView);
            } catch (Exception ex) {
                System.out.println("ObvaRel Passenger HomeFragment SuccessOkClick onClick error: " + ex.getMessage());
            }

            MainActivity.toolbar.setVisibility(View.VISIBLE);
            bookingState = AppConfig.noneType;

            resetHome();
        }
    }

    /**
     * Runs on the timer's thread, so anything that touches views or the map is posted with
     * runOnUiThread. Each bookingState gets its own polling call. typeSeven skips every step,
     * including the GPS check.
     */
    class PeriodicServiceCheckerTask extends TimerTask {
        @Override
        public void run() {

            // Alternates every tick so the map refresh below runs on every other tick
            if (markerCount == 0) {
                markerCount = 1;
            } else {
                markerCount = 0;
            }

            System.out.println("ObvaRel Passenger PeriodicServiceCheckerTask Timer Call: " + bookingState);

            if (bookingState == AppConfig.typeSeven) {
                return;
            }

            if (bookingState == AppConfig.typeThree) {

                System.out.println("ObvaRel Passenger PeriodicServiceCheckerTask DISPATCH_WITH_CAB cab id: " + bookingId2);

                if(isDispatchPaused || NetworkUtils.getConnectionType(getActivity()) == NetworkUtils.UNKNOWN_TYPE) {
                    //Nothing
                } else if(pickupLatLng != null) {
                    new TripRequestCallback(bookingId2, vehicleType, pickupLatLng.latitude, pickupLatLng.longitude, context2).execute();
                } else {
                    // With no pickup point known yet, the request still goes out with 0.0, 0.0 as
                    // coordinates.
                    new TripRequestCallback(bookingId2, vehicleType, 0.0, 0.0, context2).execute();
                }
            } else if (bookingState == AppConfig.typeFour) {
                new RideFareTask(driverId, vehicleType, context2).execute();
            } else if (bookingState == AppConfig.typeFive) {

                // Driver polling needs a non-empty driverId and a connection, and it stops while
                // paused.
                if(isPollingPaused || driverId == null || driverId.equals("")) {
                    //Nothing
                } else if(NetworkUtils.getConnectionType(getActivity()) == NetworkUtils.UNKNOWN_TYPE) {
                    //Nothing
                } else {
                    new DriverStatusCallback(driverId, bookingId2, vehicleType, context2).execute();
                }
            } else if (bookingState == AppConfig.noneType) {

                if(NetworkUtils.getConnectionType(getActivity()) == NetworkUtils.UNKNOWN_TYPE) {
                    //Nothing
                } else {
                    // The sync call runs on every tick. The map work posted below only does
                    // something on ticks where markerCount is 1.
                    new RideSyncCallback(context2, pickupAddress2).execute();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (markerCount == 1) {
                                try {

                                    if (AppConfig.serviceAreaBounds.contains(pickupLatLng)) {

                                        // Combined with the markerCount toggle, this counter means
                                        // MapUpdateTask runs once every 16 timer ticks. For
                                        // example, the map block runs on ticks 2, 4, 6 and so on,
                                        // and the counter returns to 0 on every eighth of those.
                                        retryCount++;

                                        if (retryCount == 8) {
                                            retryCount = 0;
                                        }

                                        // Nearby vehicle markers are refreshed only once every 8 map ticks
                                        if (retryCount == 0) {
                                            // On the thread pool executor these tasks run side by
                                            // side instead of queuing behind other AsyncTasks on
                                            // the default serial executor.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                new MapUpdateTask(pickupLatLng, vehicleType, Utill.getDeviceId(getActivity()), context2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                            } else {
                                                new MapUpdateTask(pickupLatLng, vehicleType, Utill.getDeviceId(getActivity()), context2).execute();
                                            }
                                        }

                                        // VehicleSelectionTask runs on every map tick in the
                                        // service area, not only on every eighth.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            new VehicleSelectionTask(pickupLatLng, vehicleType, Utill.getDeviceId(getActivity()), context2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                        } else {
                                            new VehicleSelectionTask(pickupLatLng, vehicleType, Utill.getDeviceId(getActivity()), context2).execute();
                                        }
                                    }
                                } catch (Exception ex) {
                                    System.out.println("ObvaRel Passenger HomeFragment PeriodicServiceCheckerTask error: " + ex.getMessage());
                                }
                            }
                        }
                    });
                }

                // This runs on every noneType tick, even when there is no network connection.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (Utill.getLocationMode(getActivity()) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY && GpsMonitor.isEnabled()
                                && !gpsAlertShown && AppConfig.maxRetryCount % 8 == 0) {

                            // The static reference is about to be replaced, so any dialog still
                            // showing is dismissed first rather than left without a handle.
                            if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
                                gpsAlertDialog.dismiss();
                            }

                            // Set before the dialog is shown so that later ticks do not stack more
                            // dialogs. The flag is static and is never reset here, so the alert
                            // appears at most once while the process lives.
                            gpsAlertShown = true;

                            gpsAlertDialog = new AlertDialog.Builder(getActivity()).create();
                            gpsAlertDialog.setCancelable(true);
                            gpsAlertDialog.setTitle("GPS Mode Alert");
                            gpsAlertDialog.setMessage("Set GPS mode to High Accuracy mode for getting your location accurately.");
                            gpsAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    gpsAlertDialog.dismiss();
                                }
                            });

                            gpsAlertDialog.show();

                            watchLocationMode(gpsAlertDialog);
                        }
                    }
                });
            } else if(bookingState == AppConfig.typeSix) {

            }
        }
    }

    /**
     * Booking starts on this click. The mode and the saved checkbox value are set before the early
     * returns, so they change even when no ride is requested.
     */
    public class ConfirmRideClickListener implements View.OnClickListener {

        public ConfirmRideClickListener(Button callCar) {
        }

        @Override
        public void onClick(View v) {

            hasMarkers = false;
            inDestinationSelect = false;

            mapMode = AppConfig.bookingTypeLater;

            SecurePrefs.putString(getContext(), AppConfig.selectedCheckboxKey, "CA");

            if (pickupLatLng == null) {
                return;
            }

            // An empty ETA label blocks the booking.
            if (etaLabel3.equals("")) {
                return;
            }

            cancelReason = "NA";

            showPromoCode(paymentCode);
            showPaymentMethod(cardMask);

            // Outside the service area only the hint is shown. The map and panels stay as they
            // are.
            if (!AppConfig.serviceAreaBounds.contains(pickupLatLng)) {
                showHint(carsView, descriptionText, "Our Service not available in this region..!", errorAnim);
                return;
            }

            // Clears the vehicle markers before the fixed pickup marker is added below.
            try {
                googleMap.clear();
            } catch (Exception ex) {
                //Do nothing
            }

            // If any step here throws, the rest is skipped, including requestRide.
            try {

                hasPickupMarker = true;

                destinationPanel.startAnimation(fadeOutAnimation);
                destinationPanel.setVisibility(View.GONE);

                arrivedView.startAnimation(fadeOutAnimation);
                arrivedView.setVisibility(View.GONE);

                cancelLayer.startAnimation(fadeOutAnimation);
                cancelLayer.setVisibility(View.GONE);

                searchPanel.setVisibility(View.GONE);

                isBookingActive = false;
                isBookingActive2 = true;

                // Disabled so that the same booking cannot be started twice while the request is
                // pending.
                pickupButtonView.setEnabled(false);
                bottomSheetView.setEnabled(false);

                bookingStatus = "RN";

                // The message depends on the vehicle type. "Await Dispatch" is shown without
                // "away". Any type not listed leaves the previous text in place.
                if(vehicleType == AppConfig.statusPaid) {
                    if (etaLabel3.equals("Await Dispatch")) {
                        etaMessageTextView.setText("Your YoGo Cab is " + etaLabel3 + "...");
                    } else {
                        etaMessageTextView.setText("Your YoGo Cab is " + etaLabel3 + " away...");
                    }
                } else if(vehicleType == AppConfig.statusNew) {
                    etaMessageTextView.setText("Your YoGo Tuk is " + etaLabel3 + " away...");
                } else if(vehicleType == AppConfig.requestCodeLocation) {
                    etaMessageTextView.setText("Your YoGo Assist Driver is " + etaLabel3 + " away...");
                } else if(vehicleType == AppConfig.statusCancelled) {
                    etaMessageTextView.setText("Your YoGo City Cab is " + etaLabel3 + " away...");
                } else if(vehicleType == AppConfig.statusStarted) {
                    etaMessageTextView.setText("Your YoGo Mini Cab is " + etaLabel3 + " away...");
                } else if(vehicleType == AppConfig.statusDispatched) {
                    if (etaLabel3.equals("Await Dispatch")) {
                        etaMessageTextView.setText("Your YoGo Van is " + etaLabel3 + "...");
                    } else {
                        etaMessageTextView.setText("Your YoGo Van is " + etaLabel3 + " away...");
                    }
                }

                if(pickupLatLng != null) {
                    pickupMarker = addMarkerWithIcon(pickupLatLng, R.mipmap.pickup_marker_2);
                }

                // The fixed pickup marker now stands in for the floating center pin.
                centerMarker.setVisibility(View.INVISIBLE);

                confirmNowBar = rootView.findViewById(R.id.confirm_now_bar);

                Button confirmCancelButton = (Button) rootView.findViewById(R.id.btn_confirm_cancel);
                confirmCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetBookingUi();
                    }
                });

                // Called last, once the panels, marker and cancel button are ready.
                requestRide();

            } catch (Exception ex) {
                //Do nothing
            }

        }
    }

    public class MapUpdateTask extends VehicleTask {

        public MapUpdateTask(LatLng latlng, int vehicleType, String deviceId, Context context) {
            super(latlng, vehicleType, deviceId, context);
        }

        /**
         * Removes every marker and empties the list, so the next response starts from a clean map.
         */
        @Override
        public void onNoVehicles() {

            for (Marker marker : markers) {
                marker.remove();
            }

            markers.clear();
        }

        @Override
        public void onVehiclesFound() {

            for (Marker marker : markers) {
                marker.remove();
            }

            markers.clear();

            HomeFragment homeFragment = HomeFragment.this;
            // The old markers are already gone at this point. New ones are drawn only if the
            // fragment's selected type still equals vehicleType, so a late reply for another type
            // leaves the map empty rather than showing the wrong cars.
            if(homeFragment.vehicleType == vehicleType)
                homeFragment.showVehicleMarkers(vehicles);
        }
    }
}
