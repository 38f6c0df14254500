package com.obvarel.passenger;
import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.SosMessageTask;
import com.obvarel.passenger.utill.GpsMonitor;
import com.obvarel.passenger.utill.NetworkMonitor;
import com.obvarel.passenger.utill.Utill;
import java.util.List;

public class HomeFragment extends Fragment implements
        OnMapReadyCallback,
        LocationListener,
        GoogleApiClient.b_2, GoogleApiClient.c_2,
        View.OnTouchListener {

    private GoogleMap googleMap; // Google Maps Object
    private GoogleApiClient googleApiClient;

    private LocationRequest locationRequest;

    public LatLng pickupLatLng, dropLatLng = null;
    LatLng defaultLatLng = new LatLng(0.0, 0.0);

    private LocationManager locationManager = null;

    public LinearLayout bottomSheet;

    /**
     * These static views are one shared reference across all instances, and each new instance
     * overwrites them.
     */
    public static View destinationPanel;
    public static View searchPanel;
    public static View arrivedView;

    public static View confirmPanel;
    public static View sosButton;

    public View overlayView;
    public View bottomSheet2;

    public int vehicleType = AppConfig.statusPaid;

    public Marker pickupMarker = null;

    int mapMode = AppConfig.bookingTypeNow;

    String pickupAddress = "";
    String deviceId = "";

    public static RelativeLayout mapOverlayLayout;

    public ImageView chatImage, callImage, menuImage2;

    View rootView;

    public Button bookButton2, callDriverButton;

    public CustomAlertDialog cameraListener;

    public static ImageView centerMarker;

    public RelativeLayout.LayoutParams markerParams;

    BitmapDescriptor markerIcon;

    int markerResId = R.mipmap.mark_car_2;

    Bitmap markerBitmap2;

    public LinearLayout bottomLayout2;

    public CancelHireDialog fareCalculator;

    public static String bookingId2 = "";
    public String cancelReason2 = "";
    public String cancelComment = "";

    public static Marker routeLine;
    public int retryCount = 0;
    public boolean hasMarkers = false;

    public static int bookingState;

    public UpdateDialog apiService;

    public List<Marker> markers = null;

    public static boolean isLocationReady;
    public static boolean gpsAlertShown;

    String lastAddress;

    public DetailsDialog loader, errorHelper;

    public boolean inDestinationSelect = false;

    public CustomToast messageHelper;

    /**
     * A failure to detach or remove the message view is logged and ignored, so the toolbar and
     * home state are restored either way. bookingState is set before resetHome runs.
     */
    private class SuccessOkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            System.out.println("Ridewell App HomeFragment SuccessOkClick onClick ddddddd " );
            try {
                detachView(messageView);
                mapOverlayLayout.removeView(messageView);
            } catch (Exception e) {
                System.out.println("Ridewell App HomeFragment SuccessOkClick onClick error: " + e.getMessage());
            }

            MainActivity.toolbar.setVisibility(View.VISIBLE);
            bookingState = AppConfig.noneType;
            resetHome();
        }
    }

    Animation fadeInAnim, fadeOutAnimation, slideInAnim;

    public SharedPreferences prefs;

    ImageView backToHomeIcon, favouriteIcon, cancelIcon, driverPhotoIcon, chatIcon, backArrowIcon;
    TextView etaText, capacityText2, destinationLabel;
    ImageView autoVehicleIcon, bikeVehicleIcon;

    View shareButton;

    Context context2;

    Snackbar snackbar;

    /**
     * Both outcomes hide the loader that is shown just before execute().
     */
    public class SosAlertTask extends SosMessageTask {


        public SosAlertTask(Context contxt, String detice, double latt, double longt) {
            super(contxt, detice, latt, longt);
        }

        @Override
        public void onFailure(String message) {
            loader.hide();
            messageHelper.showToast(message);

        }

        @Override
        public void onSuccess() {
            loader.hide();
            messageHelper.showToast("SOS alerted successfully...");

        }


    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // This runs on every menu preparation. setOnClickListener replaces the previous listener
        // rather than adding one, so only the latest handlers are live.
        Button actionViewCancel = (Button) MenuItemCompat.getActionView(menu.findItem(R.id.action_cancel)).findViewById(R.id.btnCustomAction);
        actionViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fareCalculator.show();

                fareCalculator.confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // getCheckedRadioButtonId returns -1 when no reason is checked. No cancel
                        // request is sent until one is picked.
                        if (fareCalculator.reasonGroup.getCheckedRadioButtonId() != -1) {

                            // For "other" the typed text is sent, trimmed, with a null text
                            // treated as "". Every other reason sends the dialog's selectedReason
                            // and otherReason as they are.
                            if (fareCalculator.reasonType.equals("other")) {

                                cancelReason2 = "Other";

                                if (fareCalculator.otherReasonInput.getText() != null) {
                                    cancelComment = fareCalculator.otherReasonInput.getText().toString().trim();
                                } else {
                                    cancelComment = "";
                                }

                            } else {
                                cancelReason2 = fareCalculator.selectedReason;
                                cancelComment = fareCalculator.otherReason;
                            }

                            errorHelper.showDetails("Cancelling trip...");

                            // The request uses bookingId2 and vehicleType as they stand at the
                            // moment of the click.
                            new ErrorRequestCallback(bookingId2, Utill.getDeviceId(getActivity()),
                                    vehicleType,
                                    cancelReason2,
                                    cancelComment,
                                    "N", context2).execute();

                            fareCalculator.hide();

                        } else {
                            messageHelper.showToast("Please select a reason...");
                        }

                    }
                });

                fareCalculator.backButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fareCalculator.hide();
                    }

                });

                // The keyboard's Done action repeats the confirm button's logic, so change both
                // together. It returns true only for IME_ACTION_DONE, so other editor actions keep
                // their default behaviour.
                fareCalculator.otherReasonInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        boolean handled = false;

                        if (actionId == EditorInfo.IME_ACTION_DONE) {

                            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(fareCalculator.otherReasonInput.getWindowToken(), 0);

                            if (fareCalculator.reasonGroup.getCheckedRadioButtonId() != -1) {

                                if (fareCalculator.reasonType.equals("other")) {

                                    cancelReason2 = "Other";

                                    if (fareCalculator.otherReasonInput.getText() != null) {
                                        cancelComment = fareCalculator.otherReasonInput.getText().toString().trim();
                                    } else {
                                        cancelComment = "";
                                    }

                                } else {
                                    cancelReason2 = fareCalculator.selectedReason;
                                    cancelComment = fareCalculator.otherReason;
                                }

                                errorHelper.showDetails("Cancelling trip...");

                                new ErrorRequestCallback(bookingId2, Utill.getDeviceId(getActivity()),
                                        vehicleType,
                                        cancelReason2,
                                        cancelComment,
                                        "N", context2).execute();

                                fareCalculator.hide();

                            } else {
                                messageHelper.showToast("Please select a reason...");
                            }

                            handled = true;
                        }
                        return handled;
                    }

                });

            }
        });

    }

    @Override
    public void onResume() {

        super.onResume();

        showGpsDialog();

        shareButton.setEnabled(true);
        callDriverButton.setEnabled(true);

        // All location work requires fine or coarse location permission. Without either, a resume
        // only shows the GPS dialog and re-enables the two buttons.
        if (b.g.e.a_2.a(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || b.g.e.a_2.a(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            NetworkMonitor.check();

            GpsMonitor.check();
            // The alert flag is reset and the counter raised on every resume where permission is
            // held.
            gpsAlertShown = false;
            AppConfig.maxRetryCount++;
            // emptyTextAlt works as a one-shot flag. The pickup address is refreshed once and the
            // flag cleared, so later resumes skip the refresh.
            if (AppConfig.emptyTextAlt.equals("onBackPressed")) {
                updatePickupAddress();
                AppConfig.emptyTextAlt = "";
            }

        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
    }

    /**
     * googleApiClient is used here without a null check, so buildApiClient must have run before
     * the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.f();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unlike onStart, this tolerates a client that was never built.
        if (googleApiClient != null && googleApiClient.o()) {
            googleApiClient.g();
        }
    }

    /**
     * No action filter is applied: a single gesture on sosButton (down, move, up) runs the dialog
     * set-up once per event. Returning true consumes every touch event this listener receives, for
     * any view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v == sosButton) {
            cameraListener.showAlert("Confirm SOS", "Are you sure to alert?");

            cameraListener.okButton.setText("YES");

            cameraListener.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraListener.hide();
                    // When the map or its location is null, the SOS is still sent, with
                    // coordinates 0.0, 0.0.
                    double latt = 0.0;
                    double longt = 0.0;

                    loader.showDetails("SOS Alerting...");

                    Location location = null;

                    if (googleMap != null) {
                        location = googleMap.getMyLocation();
                    }

                    if (location != null) {
                        System.out.println("Ridewell App HOME SOS location: " + location.getLatitude() + ", " + location.getLongitude());
                        latt = location.getLatitude();
                        longt = location.getLongitude();
                    } else {
                        System.out.println("Ridewell App HOME SOS location: null");
                    }


                    new SosAlertTask(getActivity(), deviceId, latt, longt).execute();
                }
            });

            cameraListener.cancelButton.setText("NO");

            cameraListener.cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cameraListener.hide();
                }

            });
        }

        return true;

    }


    /**
     * mapData must not be empty, because get(0) on an empty list throws IndexOutOfBoundsException.
     * That exception, like any other here, is caught and leaves routeLine null. The pickup marker
     * is added to the googleMap field, not to gMap.
     */
    public void drawRouteMarkers(GoogleMap gMap, List<LatLng> mapData, Bitmap markerBitmap, int rotation) {

        try {
            gMap.d();

            if (pickupLatLng != null) {
                Bitmap markerBitmap21 = Utill.createCustomMarker(getActivity(),
                        pickupAddress, R.color.font_blue,
                        R.mipmap.ic_pickup_location_marker);

                if (googleMap != null && markerBitmap21 != null) {
                    GoogleMap mMap2 = googleMap;
                    MarkerOptions mo = new MarkerOptions();
                    mo.position(pickupLatLng);
                    mo.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap21));
                    pickupMarker = mMap2.addMarker(mo);
                }
            }

            MarkerOptions routeMarkerOptions = new MarkerOptions();
            routeMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            routeMarkerOptions.position(mapData.get(0));
            routeMarkerOptions.a(0.5f, 0.5f);
            routeMarkerOptions.b(true);

            routeLine = gMap.addMarker(routeMarkerOptions);

            animateMarkerAlongPath(gMap, routeLine, mapData, false, rotation);

        } catch (Exception e) {
            // After any failure routeLine is null, so callers must null-check it before use.
            routeLine = null;
            System.out.println("Ridewell App " + e.getMessage());
        }

    }

    public void setBackKeyListener() {

        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on events other than ACTION_DOWN, normally the key release, so one
                // back press runs this block once rather than twice. Every path that does not exit
                // the process returns false, so the event still reaches default handling.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        // With the start drawer open, back only closes the drawer (else branch).
                        // None of the booking state below is touched.
                        if (!MainActivity.drawerLayout.C(Gravity.START)) {

                            // Nothing picked yet means no drop point, no markers and no
                            // destination selection in progress. In that state, or in booking
                            // state typeFive, back ends the whole process.
                            if (dropLatLng == null && !hasMarkers && !inDestinationSelect) {
                                System.exit(0);
                                return true;
                            }

                            if (bookingState == AppConfig.typeFive) {
                                System.exit(0);
                                return true;
                            }

                            System.out.println("ttttt dropcase - " + bookingState);

                            // The three checks below are not exclusive. After resetBooking the
                            // later checks still run against whatever the flags hold at that
                            // point.
                            if (dropLatLng != null) {

                                System.out.println("ttttt dropcase");
                                resetBooking();
                            }

                            if (inDestinationSelect && !hasMarkers) {

                                inDestinationSelect = false;

                                // addView throws IllegalStateException if a view already has a
                                // parent. This branch relies on bottomSheet2 and overlayView being
                                // detached while a destination is being selected.
                                mapOverlayLayout.addView(bottomSheet2);
                                mapOverlayLayout.addView(overlayView);

                                destinationLabel.setText("Where are you going?");
                                destinationPanel.startAnimation(fadeInAnim);
                                destinationPanel.setVisibility(View.VISIBLE);

                                arrivedView.startAnimation(fadeInAnim);
                                arrivedView.setVisibility(View.VISIBLE);

                                confirmPanel.startAnimation(fadeOutAnimation);
                                confirmPanel.setVisibility(View.GONE);

                                MainActivity.toolbar.setVisibility(View.VISIBLE);

                                bottomSheet.setVisibility(View.VISIBLE);

                                mapMode = AppConfig.bookingTypeNow;

                                searchPanel.startAnimation(slideInAnim);
                                searchPanel.setVisibility(View.VISIBLE);

                                centerMarker.setVisibility(View.VISIBLE);

                                // The camera is recentred only when both the map and a current
                                // location exist. Otherwise it stays where it was.
                                if (googleMap != null && googleMap.getMyLocation() != null) {
                                    googleMap.d();
                                    CameraPosition.Builder cb = new CameraPosition.Builder();
                                    cb.target(new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude()));
                                    cb.e(AppConfig.mapPaddingTop);
                                    CameraPosition cp = cb.build();
                                    googleMap.c(CameraUpdateFactory.newCameraPosition(cp));
                                }

                            }

                            // The flags are cleared after resetBookingUi runs, so that method
                            // still sees the marker state it is clearing.
                            if (hasMarkers) {

                                resetBookingUi();

                                hasMarkers = false;
                                isLocationReady = false;
                                inDestinationSelect = false;

                            }

                        } else if (MainActivity.drawerLayout.C(Gravity.START)) {
                            MainActivity.drawerLayout.d(Gravity.START);
                        }

                    }
                }
                return false;
            }
        });


    }

    /**
     * Chooses the map bitmap for the current vehicleType. markerKey2 depends only on vehicleType,
     * e.g. a vehicleType of 3 gives "MAP3". Three types override the size with 24 x 54. Unknown
     * types fall back to mark_tuk at the default size.
     */
    public void clearMarkers() {

        int resId;
        String markerKey2;
        // Bike-type markers use a fixed size, all others the configured one
        int markerWidth = AppConfig.maxNotificationCount;
        int markerHeight = AppConfig.notificationTimeout;

        if (vehicleType == AppConfig.statusNew) {
            resId = R.mipmap.mark_tuk;
            markerKey2 = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.requestCodeLocation) {
            resId = R.mipmap.no_alcohol_map;
            markerKey2 = "MAP" + vehicleType;
            markerWidth = 24;
            markerHeight = 54;
        } else if (vehicleType == AppConfig.requestCodeProfile) {
            resId = R.mipmap.you_ride_map;
            markerKey2 = "MAP" + vehicleType;
            markerWidth = 24;
            markerHeight = 54;
        } else if (vehicleType == AppConfig.typeDriver) {
            resId = R.mipmap.you_driver_map;
            markerKey2 = "MAP" + vehicleType;
            markerWidth = 24;
            markerHeight = 54;
        } else if (vehicleType == AppConfig.statusArrived) {
            resId = R.mipmap.mark_nano;
            markerKey2 = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.statusStarted) {
            resId = R.mipmap.mark_mini_2;
            markerKey2 = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.statusCancelled) {
            resId = R.mipmap.mark_city_2;
            markerKey2 = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.statusPaid) {
            resId = R.mipmap.mark_car_2;
            markerKey2 = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.statusDispatched) {
            resId = R.mipmap.mark_van;
            markerKey2 = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.statusRejected) {
            resId = R.mipmap.mark_van_ac;
            markerKey2 = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.statusCompleted) {
            resId = R.mipmap.mark_wagonr;
            markerKey2 = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.statusRated) {
            resId = R.mipmap.mark_truck;
            markerKey2 = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.statusExpired) {
            resId = R.mipmap.mark_minivan;
            markerKey2 = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.requestCodeLogin) {
            resId = R.mipmap.mark_minitruck;
            markerKey2 = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.requestCodeBooking) {
            resId = R.mipmap.mark_lorry;
            markerKey2 = "MAP" + vehicleType;
        } else {
            resId = R.mipmap.mark_tuk;
            markerKey2 = "MAP" + vehicleType;
        }

        Bitmap bitmap = createMarkerBitmap(markerKey2, resId, markerWidth, markerHeight);
        markerBitmap2 = bitmap;
        markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);

    }

    /**
     * Must run before onStart, which uses the client unguarded. This fragment is registered with
     * the builder for both callback interfaces it implements.
     */
    synchronized void buildApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
        builder.c(this);
        builder.d(this);
        builder.a(LocationServices.API);
        googleApiClient = builder.build();
    }

    /**
     * Holds the same type-to-icon mapping as clearMarkers, so keep the two in step. The branch
     * order differs around statusExpired, so if two AppConfig constants ever share a value, the
     * two methods can pick different icons.
     */
    public void prepareMarkerIcon() {

        if (vehicleType == AppConfig.statusNew) {
            markerResId = R.mipmap.mark_tuk;
        } else if (vehicleType == AppConfig.requestCodeLocation) {
            markerResId = R.mipmap.no_alcohol_map;
        } else if (vehicleType == AppConfig.requestCodeProfile) {
            markerResId = R.mipmap.you_ride_map;
        } else if (vehicleType == AppConfig.typeDriver) {
            markerResId = R.mipmap.you_driver_map;
        } else if (vehicleType == AppConfig.statusArrived) {
            markerResId = R.mipmap.mark_nano;
        } else if (vehicleType == AppConfig.statusStarted) {
            markerResId = R.mipmap.mark_mini_2;
        } else if (vehicleType == AppConfig.statusCancelled) {
            markerResId = R.mipmap.mark_city_2;
        } else if (vehicleType == AppConfig.statusPaid) {
            markerResId = R.mipmap.mark_car_2;
        } else if (vehicleType == AppConfig.statusExpired) {
            markerResId = R.mipmap.mark_minivan;
        } else if (vehicleType == AppConfig.statusDispatched) {
            markerResId = R.mipmap.mark_van;
        } else if (vehicleType == AppConfig.statusRejected) {
            markerResId = R.mipmap.mark_van_ac;
        } else if (vehicleType == AppConfig.statusCompleted) {
            markerResId = R.mipmap.mark_wagonr;
        } else if (vehicleType == AppConfig.statusRated) {
            markerResId = R.mipmap.mark_truck;
        } else if (vehicleType == AppConfig.requestCodeLogin) {
            markerResId = R.mipmap.mark_minitruck;
        } else if (vehicleType == AppConfig.requestCodeBooking) {
            markerResId = R.mipmap.mark_lorry;
        } else {
            markerResId = R.mipmap.mark_tuk;
        }

    }

}
