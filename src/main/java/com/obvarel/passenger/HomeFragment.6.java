package com.obvarel.passenger;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.services.GpsTrackerService;
import com.obvarel.passenger.utill.GpsMonitor;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.List;

/**
 * Ride-booking fragment: hosts the Google Map, handles pickup/drop selection,
 * promo and payment labels, and location handling.
 */
public class HomeFragment extends Fragment
        implements OnMapReadyCallback,
        com.google.android.gms.location.LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnTouchListener {

    /** Client (cooperate) id loaded from preferences. */
    public static String clientCode = "NA";
    /** Current booking state id. */
    public static int bookingState;
    /** Panels faded in once the camera has been positioned. */
    public static View destinationPanel;
    public static View cancelLayer;
    public static View arrivedView;

    /**
     * Shared across fragment instances; fitMapToRoute dismisses any showing instance before
     * creating a new one.
     */
    public static AlertDialog gpsAlertDialog;
    public static boolean gpsAlertShown;

    private String bestProvider;

    /** Address label of the map center while choosing pickup. */
    TextView pickupAddressText;
    /** UI for promo code / payment label on map screen. */
    public TextView promoText;
    public TextView paymentLabel;
    public TextView paymentLabel2;
    /** Fragment root view. */
    View rootView;

    TextView firstLabel;
    TextView secondLabel;
    TextView thirdLabel;
    TextView fourthLabel;
    TextView fifthLabel;
    TextView sixthLabel;
    TextView seventhLabel;
    TextView eighthLabel;
    TextView ninthLabel;
    TextView tenthLabel;
    TextView eleventhLabel;
    TextView twelfthLabel;
    public TextView messageText;
    public Button actionButton;

    float zoomLevel;

    /** Marker icon used by addMarker. */
    BitmapDescriptor markerIcon;
    Context context2;

    public CustomToast messageHelper;
    private GoogleApiClient googleApiClient;

    /** Loader dialog and feedback helper. */
    public DetailsDialog loader;
    public DetailsDialog addressHelper;
    public CancelHireDialog fareCalculator;
    /** Helper for showing GPS/settings alert dialogs. */
    public CustomAlertDialog cameraListener;

    /** Selected pickup and drop locations. */
    public LatLng pickupLatLng;
    /**
     * null means no destination chosen. fitMapToRoute then centers on the user instead of framing
     * a route.
     */
    public LatLng dropLatLng = null;
    /** Fallback default pickup LatLng. */
    LatLng defaultLatLng = new LatLng(0.0, 0.0);

    /** Current booking status. */
    public String bookingStatus;
    /** Selected driver / cab. */
    public String cabDriver;
    public String cabNo = "";
    String placeType = "HOME";

    public CircleImageView profileImageView;
    Bitmap markerBitmap2;
    Snackbar snackbar;
    /** Animation used to show destination/cancel panels. */
    Animation fadeInAnim;

    public Location currentLocation;
    /** Location of the map center after the camera stops moving. */
    public Location centerLocation = null;
    public View bottomSheet;

    /** Google Maps instance for the mapFragment. */
    private GoogleMap googleMap;

    /** Vehicle type selector buttons. */
    ImageView vehicleOneButton;
    ImageView vehicleTwelveButton;
    ImageView vehicleElevenButton;
    ImageView taxiButton;
    ImageView vehicleSixButton;
    ImageView vehicleTwoButton;
    ImageView vehicleNineButton;
    ImageView vehicleTenButton;
    ImageView vehicleEightButton;
    ImageView vehicleSevenButton;
    ImageView vehicleThirteenButton;
    ImageView vehicleThreeButton;
    ImageView vehicleFourButton;
    ImageView vehicleFiveButton;

    public LinearLayout contentLayout;
    boolean cameraIdle;
    public RelativeLayout.LayoutParams markerLayoutParams;

    /** Location manager & provider for reverse GPS. */
    private LocationManager locationManager = null;
    /** Set once the saved vehicle type has been selected after the first camera idle. */
    boolean initialVehicleSelected = false;

    /** Pickup marker and destination marker. */
    public Marker pickupMarker = null;
    public Marker destinationMarker = null;
    /** Current route polyline. */
    public com.google.android.gms.maps.model.l routePolyline = null;

    /** Current map mode. */
    int mapMode = AppConfig.bookingTypeNow;
    /** Cached pickup / destination address strings. */
    String pickupAddress = "";
    String destinationAddress = "";

    /**
     * "NA" means no promo applied; setPromoCode writes this field.
     */
    public String promoCode = "NA";
    /**
     * "CA" is the cash payment type, matching the default in loadSavedPreferences.
     */
    public String paymentMethod = "CA";
    public int gpsCheckCounter = 0;
    public String bookingType = "NA";
    /** Card mask for selected payment card. */
    public String cardMask = "CA";

    /**
     * While true, camera moves no longer update the pickup, its label, or the one-time vehicle
     * selection.
     */
    boolean isDestinationSearched = false;
    public int retryCount = 0;

    /**
     * Stays null until assigned; addMarker appends to it.
     */
    public List<Marker> markers = null;

    /** Shows the applied promo code, or the prompt to enter one for "NA". */
    public void setPromoCode(String code) {
        // "NA" is the sentinel for no promo code, and both branches store the code in promoCode. A
        // null code throws NullPointerException on equals.
        if (code.equals("NA")) {
            promoText.setText("Enter Code");
            paymentLabel2.setTextColor(getResources().getColor(R.color.google_blue_color));
            paymentLabel2.setText(" + Promo Code");
            promoCode = code;
        } else {
            promoText.setText(code);
            promoCode = code;
            paymentLabel2.setTextColor(getResources().getColor(R.color.obvarel_green));
            paymentLabel2.setText("Promo Code\n" + code);
        }
    }

    /** Shows the label of the selected payment type. */
    public void setPaymentLabel(String type) {
        TextView view;
        String label;
        // "CA" and an empty string both display "Cash". Any other type that is not the wallet
        // displays cardMask, which loadSavedPreferences sets to "NA" when nothing is saved.
        if (!type.equals("CA") && !type.equals("")) {
            if (type.equals("Vardhana Virtual Wallet")) {
                view = paymentLabel;
                label = "Vardhana";
            } else {
                view = paymentLabel;
                label = cardMask;
            }
        } else {
            view = paymentLabel;
            label = "Cash";
        }
        view.setText(label);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        try {
            if (!map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.mapstyle))) {
                Log.e("selected Place", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("selected Place", "Can't find style. Error: ", e);
        }
        // On every idle the map center is copied into centerLocation, so it holds the last settled
        // center even in modes where the pickup does not follow it.
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                AppConfig.isProgrammaticMove.booleanValue();
                LatLng target = googleMap.getCameraPosition().target;
                centerLocation = new Location("Center");
                centerLocation.setLatitude(target.latitude);
                centerLocation.setLongitude(target.longitude);
                // The pickup follows the map center only in book-now mode before a destination has
                // been searched. Once a destination is searched, panning the map leaves
                // pickupLatLng unchanged.
                if (mapMode == AppConfig.bookingTypeNow && !isDestinationSearched) {
                    pickupLatLng = target;
                }
                // Address lookup runs only while googleApiClient is connected and in book-now
                // mode. Otherwise the pickup label keeps the "Fetching..." text set when the move
                // started.
                if (googleApiClient.isConnected()) {
                    if (centerLocation != null && mapMode == AppConfig.bookingTypeNow) {
                        updateCenterAddress();
                    }
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // The saved vehicle type is applied once, on the first idle before any destination
                // search. It defaults to taxiType when nothing is saved, and any unrecognised
                // saved value falls back to vehicleOneButton. callOnClick runs that button's click
                // listener as if it were tapped.
                if (!isDestinationSearched && !initialVehicleSelected) {
                    // Select the saved vehicle type once, after the first camera idle.
                    int type = SecurePrefs.getInt(getActivity(), AppConfig.cabTypeKey, AppConfig.taxiType);
                    ImageView button;
                    if (type == AppConfig.vehicleTypeOne) {
                        button = vehicleOneButton;
                    } else if (type == AppConfig.vehicleTypeTwo) {
                        button = vehicleTwoButton;
                    } else if (type == AppConfig.taxiType) {
                        button = taxiButton;
                    } else if (type == AppConfig.vehicleTypeThree) {
                        button = vehicleThreeButton;
                    } else if (type == AppConfig.vehicleTypeFour) {
                        button = vehicleFourButton;
                    } else if (type == AppConfig.vehicleTypeFive) {
                        button = vehicleFiveButton;
                    } else if (type == AppConfig.vehicleTypeSix) {
                        button = vehicleSixButton;
                    } else if (type == AppConfig.vehicleTypeSeven) {
                        button = vehicleSevenButton;
                    } else if (type == AppConfig.vehicleTypeEight) {
                        button = vehicleEightButton;
                    } else if (type == AppConfig.vehicleTypeNine) {
                        button = vehicleNineButton;
                    } else if (type == AppConfig.vehicleTypeTen) {
                        button = vehicleTenButton;
                    } else if (type == AppConfig.vehicleTypeEleven) {
                        button = vehicleElevenButton;
                    } else if (type == AppConfig.vehicleTypeTwelve) {
                        button = vehicleTwelveButton;
                    } else if (type == AppConfig.vehicleTypeThirteen) {
                        button = vehicleThirteenButton;
                    } else {
                        button = vehicleOneButton;
                    }
                    button.callOnClick();
                    initialVehicleSelected = true;
                } else if (isDestinationSearched) {
                    return;
                }
                refreshMapState();
            }
        });
        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(final int reason) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Gesture moves set the shared flag to FALSE and developer animations set
                        // it to TRUE. Any other reason leaves the previous value in place.
                        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                            AppConfig.isProgrammaticMove = Boolean.FALSE;
                        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
                            AppConfig.isProgrammaticMove = Boolean.TRUE;
                        }
                        // Shows "Fetching..." while the camera moves; the idle listener then
                        // replaces it through updateCenterAddress when the client is connected.
                        if (mapMode == AppConfig.bookingTypeNow && !isDestinationSearched) {
                            pickupAddressText.setText("Fetching...");
                        }
                    }
                });
            }
        });
        // Runs before the permission check, so the booking state is reset even when location
        // access is denied.
        bookingState = AppConfig.noneType;
        getActivity().setTitle("");
        // Only returns when both fine and coarse location are denied. It skips the my-location
        // layer, the marker listener and the first camera move, but the booking state and title
        // above are already reset. setMyLocationEnabled throws SecurityException without a
        // location permission, so this check must stay ahead of it.
        if (ActivityCompat.checkSelfPermission(context2,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context2,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().a(false);
        googleMap.getUiSettings().b(false);
        googleMap.getUiSettings().e(true);
        googleMap.getUiSettings().d(true);
        googleMap.j(new CustomInfoWindowAdapter(getActivity()));
        // Returning true consumes the click, which suppresses the default camera move and info
        // window; the return value depends on marker.c().
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return marker.c() == null;
            }
        });
        // The camera is positioned before initMapState runs.
        centerOnLastKnownLocation(getActivity());
        initMapState();
    }

    /** Watches the location mode on a background thread and dismisses the dialog once it is high accuracy. */
    public void watchLocationMode(final AlertDialog alertDialog2) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean flag = true;
                while (flag) {
                    int locationMode = Utill.getLocationMode(getActivity());
                    if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                        if (alertDialog2 != null && alertDialog2.isShowing()) {
                            alertDialog2.dismiss();
                        }
                    } else if (alertDialog2 == null || !alertDialog2.isShowing()) {
                        continue;
                    }
                    flag = false;
                }
            }
        });
        thread.start();
    }

    /** Waits on a background thread until GPS is enabled, then dismisses the dialog. */
    public void showAlertDialog(final androidx.appcompat.app.d_2 alertDialog2) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean flag = true;
                while (flag) {
                    LocationManager locManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    boolean isGpsAvailable = false;
                    try {
                        // An exception from isProviderEnabled counts as GPS off, so polling
                        // continues. The loop ends only once the GPS provider reports enabled.
                        isGpsAvailable = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception e) {
                        //do nothing
                    }
                    try {
                        // The network provider state is queried but does not affect when the loop
                        // ends.
                        locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception e) {
                        //do nothing
                    }
                    if (isGpsAvailable) {
                        Dialog dialog = alertDialog2;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        flag = false;
                    }
                }
            }
        });
        thread.start();
    }


    /** Adds a rotated marker with markerIcon and keeps it in markers. */
    public void addMarker(double latitude, double longitude, double angle) {
        BitmapDescriptor icon = markerIcon;
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(icon);
        // The angle comes in as a double and is narrowed to float here.
        markerOptions.a0((float) angle);
        Marker marker = googleMap.addMarker(markerOptions);
        // markers starts as null, so it must hold a list before addMarker is called or this add
        // throws NullPointerException.
        markers.add(marker);
    }


    /** Loads client code and payment preferences from shared storage. */
    public void loadSavedPreferences() {
        // Defaults when a key is absent: cooperate id "NA", card mask "NA", token id "NA", payment
        // type "CA" (shown as Cash) and counter 0.
        clientCode = SecurePrefs.getString(getActivity(), AppConfig.cooperateIdKey, "NA");
        cardMask = SecurePrefs.getString(getActivity(), AppConfig.selectedCardMaskKey, "NA");
        bookingType = SecurePrefs.getString(getActivity(), AppConfig.selectedTokenIdKey, "NA");
        paymentMethod = SecurePrefs.getString(getActivity(), AppConfig.selectedPaymentTypeKey, "CA");
        gpsCheckCounter = SecurePrefs.getInt(getActivity(), AppConfig.isBookNowOkKey, 0);
    }

    /** Adds a marker at given GPS location with a given icon. */
    public Marker addMarkerWithIcon(LatLng latLng, int resource) {
        BitmapDescriptor icon;
        // resource must be a drawable resource id.
        icon = BitmapDescriptorFactory.fromResource(resource);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(icon);
        Marker marker = googleMap.addMarker(markerOptions);
        return marker;
    }

    /** Moves the camera to the tracked location, or to the last known location. */
    public void moveCameraToCurrentLocation() {
        // GpsTrackerService.lastLocation is preferred. Only when it is null is a fix taken from
        // the best provider, which may be a disabled one.
        Location location = GpsTrackerService.lastLocation;
        CameraPosition cameraPosition;
        CameraPosition.Builder builder;
        if (location != null) {
            builder = new CameraPosition.Builder();
            builder.target(new LatLng(location.getLatitude(),
                    location.getLongitude()));
            builder.e(AppConfig.defaultZoom);
            cameraPosition = builder.build();
            googleMap.i(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            LocationManager locationManager = (LocationManager)
                    getActivity().getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Reading the last known fix requires both fine and coarse permission; if either is
            // denied only the waiting toast is shown.
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat
                    .checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                messageHelper.showToast("Please wait while getting your location...");
            } else {
                location = locationManager.getLastKnownLocation(locationManager.
                        getBestProvider(criteria, false));
                // With no cached fix the camera is left where it is; a later location update has
                // to move it.
                if (location == null) {
                    messageHelper.showToast("Please wait while getting your location...");
                    return;
                }
                builder = new CameraPosition.Builder();
                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                builder.target(latLng);
                builder.e(AppConfig.defaultZoom);
                cameraPosition = builder.build();
                googleMap.i(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Moves the camera to the best known location and fades in the panels after a short delay.
     */
    public void centerOnLastKnownLocation(Activity ctx2) {
        // Camera target priority: the map's my-location dot, then AppConfig.lastKnownLocation,
        // then currentLocation, then the provider's last known fix, then the coordinates saved in
        // preferences. The panels fade in 700 ms later in every branch except the
        // saved-coordinates one, which never shows them.
        Location lastKnownLocation = null;
        locationManager = (LocationManager)
                getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // With enabledOnly false, getBestProvider may return a provider that is switched off,
        // whose last known fix can be stale or null.
        bestProvider = locationManager.getBestProvider(criteria, false);
        // The last known fix is read only when both permissions are granted; otherwise it stays
        // null and that branch is skipped.
        if (ActivityCompat.checkSelfPermission(ctx2,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(ctx2,
                        Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);
        }
        if (googleMap != null && googleMap.getMyLocation() != null) {
            {
                CameraPosition cameraPosition;
                CameraPosition.Builder builder;
                builder = new CameraPosition.Builder();
                builder.target(new LatLng(googleMap.getMyLocation().getLatitude(),
                        googleMap.getMyLocation().getLongitude()));
                builder.e(AppConfig.defaultZoom);
                cameraPosition = builder.build();
                googleMap.i(CameraUpdateFactory.newCameraPosition(cameraPosition));

                // new Handler() binds to the calling thread's Looper, so this must run on a Looper
                // thread such as the main thread that delivers onMapReady.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        destinationPanel.startAnimation(fadeInAnim);
                        destinationPanel.setVisibility(View.VISIBLE);
                        arrivedView.startAnimation(fadeInAnim);
                        arrivedView.setVisibility(View.VISIBLE);
                        cancelLayer.startAnimation(fadeInAnim);
                        cancelLayer.setVisibility(View.VISIBLE);

                    }
                };
                handler.postDelayed(r, 700);
            }
        } else {
            if (AppConfig.lastKnownLocation != null) {
                System.out.println("Pre location selected..");
                CameraPosition cameraPosition;
                CameraPosition.Builder builder;
                builder = new CameraPosition.Builder();
                builder.target(new LatLng(AppConfig.lastKnownLocation.getLatitude(),
                        AppConfig.lastKnownLocation.getLongitude()));
                builder.e(AppConfig.defaultZoom);
                cameraPosition = builder.build();
                googleMap.i(CameraUpdateFactory.newCameraPosition(cameraPosition));


                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {

                        destinationPanel.startAnimation(fadeInAnim);
                        destinationPanel.setVisibility(View.VISIBLE);
                        arrivedView.startAnimation(fadeInAnim);
                        arrivedView.setVisibility(View.VISIBLE);
                        cancelLayer.startAnimation(fadeInAnim);
                        cancelLayer.setVisibility(View.VISIBLE);

                    }
                };
                handler.postDelayed(r, 700);

            } else {
                if (currentLocation != null) {
                    System.out.println("mobile current selected..");
                    CameraPosition cameraPosition;
                    CameraPosition.Builder builder;
                    builder = new CameraPosition.Builder();
                    builder.target(new LatLng(currentLocation.getLatitude(),
                            currentLocation.getLongitude()));
                    builder.e(AppConfig.defaultZoom);
                    cameraPosition = builder.build();
                    googleMap.i(CameraUpdateFactory.newCameraPosition(cameraPosition));

                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        destinationPanel.startAnimation(fadeInAnim);
                        destinationPanel.setVisibility(View.VISIBLE);
                        arrivedView.startAnimation(fadeInAnim);
                        arrivedView.setVisibility(View.VISIBLE);
                        cancelLayer.startAnimation(fadeInAnim);
                        cancelLayer.setVisibility(View.VISIBLE);
                    }
                };
                handler.postDelayed(r, 700);
                } else {
                    if (lastKnownLocation != null) {
                        System.out.println("Provider " + bestProvider + " has been selected.");
                        CameraPosition cameraPosition;
                        CameraPosition.Builder builder;
                        builder = new CameraPosition.Builder();
                        builder.target(new LatLng(lastKnownLocation.getLatitude(),
                                lastKnownLocation.getLongitude()));
                        builder.e(AppConfig.defaultZoom);
                        cameraPosition = builder.build();
                        googleMap.i(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                destinationPanel.startAnimation(fadeInAnim);
                                destinationPanel.setVisibility(View.VISIBLE);
                                arrivedView.startAnimation(fadeInAnim);
                                arrivedView.setVisibility(View.VISIBLE);
                                cancelLayer.startAnimation(fadeInAnim);
                                cancelLayer.setVisibility(View.VISIBLE);

                            }
                        };
                        handler.postDelayed(r, 700);
                    } else {
                        // No location at all: fall back to the last saved coordinates.
                        String latitude = SecurePrefs.getString(getActivity(),
                                AppConfig.lastLatitudeKey, AppConfig.defaultLatitude);
                        String longitude = SecurePrefs.getString(getActivity(),
                                AppConfig.lastLongitudeKey, AppConfig.defaultLongitude);
                        // This is the only branch that checks googleMap for null before moving the
                        // camera.
                        if (googleMap != null) {
                            CameraPosition cameraPosition;
                            CameraPosition.Builder builder;
                            builder = new CameraPosition.Builder();
                            builder.target(new LatLng(Double.parseDouble(latitude),
                                    Double.parseDouble(longitude)));
                            builder.e(AppConfig.defaultZoom);
                            cameraPosition = builder.build();
                            googleMap.i(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves camera so both pickup and drop pins are in view.
     */
    public void fitMapToRoute() {



        if (googleMap != null) {
            if (dropLatLng != null) {
                if(pickupLatLng!=null) {
                    try {
                        // Bounds built from the two points; the pins are framed with 200 px
                        // padding.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(dropLatLng);
                        builder.include(pickupLatLng);
                        LatLngBounds bounds = builder.build();
                        googleMap.c(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                    } catch (Exception ex) {
                        System.out.println("ObvaRel Passenger Google map padding too large error.");
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(dropLatLng);
                        builder.include(pickupLatLng);
                        LatLngBounds bounds = builder.build();
                        googleMap.c(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    }
                }else{
                    // Drop set but no pickup: the camera centers on the my-location dot, or stays
                    // put when that is not known yet.
                    Location mCurrentLocation = null;
                    mCurrentLocation = googleMap.getMyLocation();
                    if (mCurrentLocation == null) {


                        return;
                    } else {
                        CameraPosition cameraPosition;
                        CameraPosition.Builder builder;
                        builder = new CameraPosition.Builder();
                        builder.target(new LatLng(mCurrentLocation.getLatitude(),
                                mCurrentLocation.getLongitude()));
                        builder.e(AppConfig.defaultZoom);
                        cameraPosition = builder.build();
                        googleMap.c(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }

            } else {
                Location mCurrentLocation = null;
                mCurrentLocation = googleMap.getMyLocation();
                // With no drop and no my-location fix, the user gets a toast. If location mode is
                // not high accuracy and GpsMonitor allows it, a single settings alert is also
                // shown, replacing any one still open.
                if (mCurrentLocation == null) {
                    messageHelper.showToast("Please wait for getting your location...");
                    int locationMode = Utill.getLocationMode(getActivity());
                    if (locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                        if (GpsMonitor.canShowAlert()) {
                            if (gpsAlertDialog != null) {
                                if (gpsAlertDialog.isShowing()) {
                                    gpsAlertDialog.dismiss();
                                }
                            }
                            // gpsAlertDialog and gpsAlertShown are static, so every fragment
                            // instance shares the same alert.
                            gpsAlertShown = true;
                            gpsAlertDialog = new AlertDialog.Builder(getActivity()).create();
                            gpsAlertDialog.setCancelable(true);
                            gpsAlertDialog.setTitle("GPS Mode Alert");
                            gpsAlertDialog
                                    .setMessage("Set GPS mode to High Accuracy mode for getting your location accurately.");
                            gpsAlertDialog.setButton(
                                    AlertDialog.BUTTON_POSITIVE,
                                    getString(R.string.open_location_settings),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                            gpsAlertDialog.dismiss();
                                        }
                                    });
                            gpsAlertDialog.show();
                            watchLocationMode(gpsAlertDialog);
                        }
                    }


                    return;
                } else {
                    CameraPosition cameraPosition;
                    CameraPosition.Builder builder;
                    builder = new CameraPosition.Builder();
                    builder.target(new LatLng(mCurrentLocation.getLatitude(),
                            mCurrentLocation.getLongitude()));
                    builder.e(AppConfig.defaultZoom);
                    cameraPosition = builder.build();
                    googleMap.c(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }


        } else {
            // if map is not ready.
            moveCameraToCurrentLocation();
        }
    }
}
