package com.obvarel.passenger;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.MapUpdater;
import com.obvarel.passenger.model.SavedLocation;
import com.obvarel.passenger.service.CancelBookingTask;
import com.obvarel.passenger.service.VehicleTask;
import com.obvarel.passenger.utill.GpsTracker;
import com.obvarel.passenger.utill.NetworkChecker;
import com.obvarel.passenger.utill.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most booking and map state is held in static fields, so it is shared by every instance and
 * outlives a recreated fragment. Reset paths have to clear it explicitly.
 */
public class HomeFragment extends Fragment implements com.google.android.gms.maps.e_2, com.google.android.gms.location.d_2,
        com.google.android.gms.common.api.f.b_2, com.google.android.gms.common.api.f.c_2, View.OnTouchListener {

    /**
     * Clears the success message and returns to the idle home state. bookingState goes back to
     * AppConfig.noneType before resetHome runs.
     */
    private class SuccessOkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            System.out.println("ObvaRel Passenger HomeFragment SuccessOkClick onClick ddddddd ");
            try {
                detachView(HomeFragment.messageView);
                HomeFragment.mapOverlayLayout.removeView(HomeFragment.messageView);
            } catch (Exception ex) {
                System.out.println("ObvaRel Passenger HomeFragment SuccessOkClick onClick error: " + ex.getMessage());
            }
            // Runs even when removing the message view throws, because that exception is caught
            // above.
            MainActivity.toolbar.setVisibility(View.VISIBLE);
            HomeFragment.bookingState = AppConfig.noneType;
            resetHome();
        }
    }


    private class CancelClickListener2 implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            resetBookingUi();

        }
    }

    /**
     * Every outcome hides cancelLoader. Only onCancelled stops the refresh timer and resets home;
     * failures and network errors keep the booking and ask for a retry.
     */
    private class RideRequestCallback extends CancelBookingTask {

        public RideRequestCallback(String allocatedDriverIdReceived, String bookingId, int cancelledBy, String deviceId, String remark, String value, Context context) {
            super(allocatedDriverIdReceived, bookingId, cancelledBy, deviceId, remark, value, context);
        }

        @Override
        public void onCancelFailed() {
            // The booking is left as it was, so the user can try cancelling again.
            cancelLoader.hide();
            messageHelper.showToast("Please try again...");
        }

        @Override
        public void onCancelled() {
            cancelLoader.hide();
            // The timer is stopped before resetHome, so a scheduled refresh task does not run
            // after the home screen has been reset.
            cancelRefreshTimer();
            resetHome();
        }

        @Override
        public void onCancelMo() {
            // Only the loader is hidden here; the booking state and timer stay as they are.
            cancelLoader.hide();
        }

        @Override
        public void onNetworkError() {
            cancelLoader.hide();
            messageHelper.showToast("Please try again...");

        }
    }

    /**
     * Both callbacks first clear every marker from the previous response, so vehicles from an
     * earlier poll never stay on the map. markers starts as null and must be a list before either
     * callback runs.
     */
    public class MapUpdateTask extends VehicleTask {
        public MapUpdateTask(LatLng pickupLocation, int vehicleType, String accessToken, Context context) {
            super(pickupLocation, vehicleType, accessToken, context);
        }

        @Override
        public void onNoVehicles() {
            for (com.google.android.gms.maps.model.i marker : HomeFragment.this.markers) {
                marker.d();
            }
            HomeFragment.this.markers.clear();
        }

        @Override
        public void onVehiclesFound() {
            for (com.google.android.gms.maps.model.i marker : HomeFragment.this.markers) {
                marker.d();
            }
            HomeFragment.this.markers.clear();

            // Drops a response whose type no longer matches the selected vehicle. For example, a
            // request made for type 2 that answers after the user picked type 3 leaves the map
            // empty.
            if (HomeFragment.this.vehicleType == type) {
                showVehicleMarkers(vehicles);
            }
        }
    }

    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Any non-zero result code is ignored and no text changes.
            if (resultCode == 0) {
                String mAddressOutput = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
                String RESULT_FOR = resultData.getString("CALLERADDRESS");
                // Pickup results go to the pickup text, everything else to the drop marker.
                try {

                    // A missing CALLERADDRESS value makes this throw. The empty catch then drops
                    // the result without updating either the pickup text or the drop marker.
                    if (RESULT_FOR.equals("PICKUP")) {
                        setPickupText(mAddressOutput);
                    } else {
                        showDropMarker(mAddressOutput);
                    }
                } catch (Exception ex) {
                }
            }
        }

    }

    public static ImageView centerMarker;
    public static int tripCount;
    public static ArrayList<MapUpdater> nearbyDrivers;
    public static boolean isSavingLocation;
    public static boolean isBookingActive;
    public static boolean isTrackingVehicle;
    public static boolean isActive = true;
    public static boolean isLocationReady;
    public static boolean isBookingActive2;
    public static com.google.android.gms.maps.model.i driverMarker;
    private static boolean cancelAllowed;
    public static RelativeLayout mapOverlayLayout;
    public static String clientCode = "NA";
    static Timer refreshTimer;
    static TimerTask refreshTask;
    /**
     * Set back to AppConfig.noneType when the success message is dismissed.
     */
    public static int bookingState;
    public static boolean hasActiveRide;
    public static String previousBookingstatus = "";
    public static View searchPanel;
    public static View destinationPanel;
    public static View sosButton;
    public static View arrivedView;
    public static View cancelOverlay;
    /* View for displaying the Confirmation Frame */
    public static View confirmPanel;
    public static View messageView;
    public static androidx.appcompat.app.d_2 gpsDialog;
    public static boolean isMapReady;
    public static List<SavedLocation> favouriteLocations;
    public static List<SavedLocation> recentLocations;
    public static List<LatLng> routePoints = new ArrayList<>();
    public static TripFragment tripFragment = null;
    public static RidesFragment ridesFragment = null;
    public static AudioManager audioManager = null;
    public static MediaPlayer tripTonePlayer = null;
    public static com.google.android.gms.maps.model.l routePolyline = null;
    public static final com.google.android.gms.maps.model.k dotPattern;
    public static final com.google.android.gms.maps.model.k gapPattern;
    public static boolean isFirstLoad;
    public static boolean isRefreshing;
    public static AlertDialog errorDialog;
    public static boolean isErrorDialogShown;
    Bitmap markerBitmap;
    public TextView etaText;
    public TextView etaLabel;
    public TextView dropText;
    private String lastAddress;
    TextView distanceText3;
    public TextView paymentText;
    public TextView carTypeText;
    TextView durationTextView;
    public TextView rateCardText;
    public TextView etaLabel2;
    private LocationRequest locationRequest;
    public TextView etaText2;
    public TextView addressText;
    View carsView;
    public TextView addressText2;
    public TextView distanceFareText;
    public TextView baseFareText;
    public TextView baseFareText2;
    TextView cancelTextView;
    public TextView baseFareText3;
    public TextView minimumFareText;
    TextView cameraText;
    String pickupAddress;
    public TextView estimateMiniLorryText;
    public TextView estimateLorryText;
    TextView dropAddressText;
    float screenDensity;
    public TextView initialKmText;
    public TextView afterKmLabel;
    TextView paymentLabel;
    public Dialog loadingDialog;
    public TextView firstKmFare;
    public TextView afterKmFare;
    TextView paymentLabel2;
    com.google.android.gms.maps.model.a_2 markerIcon;
    public TextView estimateSedanText;
    public TextView estimateCityText;
    TextView capacityText2;
    public ImageView chatIcon;
    public TextView estimateMiniText;
    TextView driverNameText;
    public ImageView backIcon;
    public TextView estimateDrinkDriveText;
    TextView vehicleNumberText;
    public ImageView backIcon2;
    public TextView estimateWagonRText;
    TextView ratingText;
    public Button cancelBookingButton;
    public TextView discountText;
    TextView fareText;
    public Button callDriverButton;
    public TextView estimateDriverText;
    TextView pickupTimeText;
    public Button nextButton;
    public TextView distanceText;
    TextView otpText;
    Button bookButton;
    public TextView distanceText2;
    TextView tripStatusText;
    Button bookButton2;
    public TextView dispatchVehicleText;
    TextView promoText;
    View rootView;
    public TextView[] estimateTexts;
    Context context;
    public View bottomSheetView;
    public View vehicleListView;
    public View fareDetailsView;
    public MessageHelper messageHelper;
    Menu optionsMenu;
    public View driverDetailsView;
    public ProgressLoader loader;
    SessionManager sessionManager;
    AlertDialog cancelDialog;
    public View paymentView;
    public ProgressLoader fareLoader;
    TextView dialogTitleText;
    public View promoView;
    public ProgressLoader bookingLoader;
    private com.google.android.gms.common.api.f googleApiClient;
    TextView dialogMessageText;
    public View rideLaterPanel;
    public ProgressLoader etaLoader;
    public LatLng pickupLatLng;
    public String selectedVehicleName;
    public LinearLayout bottomLayout;
    Animation errorAnim;
    public ProgressLoader trackLoader;
    public CircleImageView profileImage;
    public LinearLayout bottomLayout2;
    Animation fadeOutAnim;
    public ProgressLoader cancelLoader;
    Bitmap markerBitmap2;
    public LinearLayout bottomLayout3;
    Animation fadeOutAnimation;
    public RateCardDialog rcDialog;
    Snackbar snackbar;
    public String selectedVehicleId;
    public LinearLayout bikeLayout;
    Animation fadeInAnim;
    public CustomAlertDialog dropMarker;
    public LinearLayout wagonRBox;
    Animation bounceAnim;
    public CustomAlertDialog carMarkerHelper;
    public Location lastLocation;
    public LinearLayout ecoBox;
    Animation slideInAnim;
    public CustomAlertDialog cameraListener;
    public LinearLayout miniBox;
    protected Location lastKnownLocation;
    public ShareHelper shareHelper;
    public View hearMeView2;
    public LinearLayout tukBox;
    private AddressResultReceiver resultReceiver;
    public PaymentDialog paymentDialog;
    private com.google.android.gms.maps.c_2 googleMap;
    public View hearMeDialog;
    public LinearLayout lorryBox;
    com.google.android.gms.maps.model.i driverMarkerV;
    public RideInfoDialog rideInfoDialog;
    ImageView backToHomeIcon;
    public View cancelLayer;
    public LinearLayout miniLorryBox;
    public SharedPreferences prefs;
    public RouteDrawer routeDrawer;
    ImageView payTypeImage2;
    public View pickupButtonView;
    public LinearLayout driverLayout;
    ImageView drinkDriveIcon;
    public PromoDialog promoDialog;
    ImageView menuIcon2;
    public View rideLaterView;
    public LinearLayout carBox;
    ImageView driverIcon;
    ImageView cancelIcon;
    public ImageView callIcon;
    public LinearLayout autoBox;
    GpsTracker gpsTracker;
    ImageView carIcon;
    public ImageView shareIcon;
    public LinearLayout sedanBox;
    NetworkChecker networkChecker;
    ImageView bikeIcon;
    public ImageView carTypeImage;
    public LinearLayout cityBox;
    boolean isMapLoaded;
    ImageView autoIcon;
    public ImageView payTypeImage;
    public LinearLayout drinkDriveBox;
    boolean isCameraMoving;
    ImageView ecoIcon;
    public ImageView cancelTripImage;
    public LinearLayout paymentBox;
    ImageView miniIcon;
    public ImageView bottomIcon;
    public RelativeLayout.LayoutParams markerLayoutParams;
    public ImageView driverPhotoIcon;
    boolean isDropSet;
    public RelativeLayout.LayoutParams dropLayoutParams;
    public int markerCount;
    ImageView tukIcon;
    public ImageView centerPinImage;
    Boolean routeReady;
    ImageView lorryIcon;
    public ImageView arrivalIcon;
    public ImageView rideLaterCancelImage;
    ImageView miniLorryIcon;
    public View bookingOverlay;
    public ImageView backButtonImage;
    public ImageView hireShareIcon;
    ImageView wagonRIcon;
    public TextView dispatchDriverNameText;
    public ImageView dropIcon;
    ImageView sedanIcon;
    public TextView dispatchRatingText;
    public Button bookNowButton;
    public SpannableString etaSpannable;
    ImageView cityIcon;
    public TextView payTypeAfterDispatchText;
    public TextView payTypeAfterDispatchText2;
    public Button cancelHireTsButton;
    public ForegroundColorSpan foregroundColorSpan12;
    public LatLng destinationLatLng = null;
    LatLng defaultLatLng = new LatLng(0.0, 0.0);
    public Location currentLocation = null;
    public Location currentLocation2 = null;
    LatLng currentLatLng = null;
    private LocationManager locationManager = null;
    boolean isCameraMoved = false;
    public int vehicleType = AppConfig.defaultVehicleType;
    String pickupPlaceId = "";
    String etaLabel3 = "5 Mins";
    public String cancelReason2 = "";
    String placeType = "HOME";
    public com.google.android.gms.maps.model.i pickupMarker = null;
    public com.google.android.gms.maps.model.i destinationMarker = null;
    public com.google.android.gms.maps.model.l routePolyline2 = null;
    int paymentType = AppConfig.defaultPayType;
    String fromLocationName = "";
    String dropLocationName = "";
    String pickupLocationName = "";
    public String lastAddress2 = "";
    public String driverId = "NA";
    public String bookingId = "NA";
    public String driverName = "NA";
    public String payType = "CA";
    public int tripStatus = 0;
    public String driverPhone = "NA";
    public String vehicleNumber = "NA";
    public String payType2 = "CA";
    public String promoCode = null;
    HashMap<Integer, String> vehicleNames = new HashMap<>();
    HashMap<Integer, String> vehicleIds = new HashMap<>();
    public String couponCode = "";
    String scheduleDate = "";
    String scheduleTime = "";
    String scheduleNote = "";
    boolean isRouteDrawn = false;
    int markerResId = R.mipmap.mark_car_2;
    public String cancelReason = "";
    public String cancelComment = "";
    public int retryCount = 0;
    public boolean isTripStarted = false;
    public boolean isDriverArrived = false;
    public boolean canShowOnWayAlert = true;
    public boolean canShowArrivedAlert = true;
    public boolean isTripCompleted = false;
    public List<com.google.android.gms.maps.model.i> markers = null;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public String fareHint = "Enter drop-location to estimate fare";
    Handler handler = new Handler();

    static {
        new com.google.android.gms.maps.model.f();
        dotPattern = new com.google.android.gms.maps.model.g(6.0F);
        gapPattern = new com.google.android.gms.maps.model.e_2(12.0F);
        // Polyline pattern: gap, dot, gap, dot
        Arrays.asList(gapPattern, dotPattern, gapPattern, dotPattern);
        // These values are set once per process by the static initializer, not once per fragment
        // instance.
        isFirstLoad = true;
        isRefreshing = false;
        errorDialog = null;
        isErrorDialogShown = false;
        new ArrayList<>();
        new ArrayList<>();
    }


    /**
     * Visibility changes only in onAnimationEnd, so a caller checking visibility right after this
     * call still sees the old value.
     */
    private void showView(final View view) {
        // 1. load the animation
        Animation animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_up_3);
        // 2. add Animation Listener
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // view is shown
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        // 3.set the animation to the view
        view.startAnimation(animation);
    }


    /**
     * A null a() leaves mkr empty, so neither case matches. The calls after the switch apply to
     * every polyline whatever mkr is.
     */
    private void drawRoute(com.google.android.gms.maps.model.l gmPolyline) {
        // set the style for the polyline
        String mkr = "";
        if (gmPolyline.a() != null)
            mkr = gmPolyline.a().toString();


        switch (mkr) {
            case "A":
                com.google.android.gms.maps.model.n markerA = new com.google.android.gms.maps.model.n();
                gmPolyline.f(markerA);

                break;
            case "B":
                com.google.android.gms.maps.model.n markerB = new com.google.android.gms.maps.model.n();
                gmPolyline.f(markerB);
                break;
        }

        gmPolyline.d(new com.google.android.gms.maps.model.n());
        gmPolyline.h(10);

        gmPolyline.c(-9128900);
        gmPolyline.e(2);
    }

    /**
     * Nulling the field makes repeated calls no-ops and lets a new dialog be stored later.
     */
    public static void dismissGpsDialog() {
        if (gpsDialog != null) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }
    }

    /**
     * The view becomes GONE only when the slide-down animation ends, not when this method returns.
     */
    private void detachView(final View view) {
        // 1. load the animation
        Animation animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_down_3);
        // 2. add Animation Listener
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // view is hidden
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        // 3.set the animation to the view
        view.startAnimation(animation);
    }

    /**
     * Same pattern as detachView with the slide_out_up animation; the view stays in layout until
     * the animation ends.
     */
    private void animateOutView(final View view) {
        // 1. load the animation
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_up);
        // 2. add Animation Listener
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // view is hidden
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        // 3.set the animation to the view
        view.startAnimation(animation);
    }

    /**
     * Needs an attached fragment, because getActivity() and getContext() return null otherwise.
     * Only the animations kept in fields can be reused later.
     */
    private void loadAnimations() {
        // Load the animations
        AnimationUtils.loadAnimation(getActivity(), R.anim.view_show);
        errorAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.view_hide);
        fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.my_loc_button_show);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.my_loc_button_hide);
        AnimationUtils.loadAnimation(getContext(), R.anim.ride_estimate_layer_show);
        AnimationUtils.loadAnimation(getContext(), R.anim.ride_estimate_layer_hide);

        bounceAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down_2);
        slideInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_up_2);
    }

    /**
     * Moves the marker through directionPoint, starting one 3000 ms move every 200 ms until 40000
     * ms have passed, then applies the final visibility from hideMarker. Each move outlasts the
     * 200 ms step, so about 15 moves overlap, and each new one starts from wherever the marker is
     * at that moment.
     */
    public static void animateMarkerAlongPath(final com.google.android.gms.maps.c_2 googleMap, final com.google.android.gms.maps.model.i marker, final List<LatLng> directionPoint, final boolean hideMarker, final int rotateType) {

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();

        googleMap.g();

        final Interpolator interpolator = new LinearInterpolator();

        final com.obvarel.passenger.utill.LatLngInterpolator latLngInterpolator = new com.obvarel.passenger.utill.LatLngInterpolator.Linear();

        // get(0) needs at least one point; an empty directionPoint throws here, before any
        // Runnable is posted.
        googleMap.c(com.google.android.gms.maps.b_2.c(directionPoint.get(0), AppConfig.markerZoom));

        handler.post(new Runnable() {
            int i = 0;

            @Override
            public void run() {

                long elapsed = SystemClock.uptimeMillis() - startTime;
                // LinearInterpolator returns its input, so t is simply elapsed / 40000 and reaches
                // 1 after 40 seconds of uptime. That gives about 200 ticks at 200 ms, so points
                // past roughly index 200 are never visited.
                float t = interpolator.getInterpolation((float) elapsed / 40000f);

                // i keeps growing after the list is used up, so short lists leave the remaining
                // ticks doing nothing until the 40 seconds are over.
                if (i < directionPoint.size()) {
                    moveMarkerSmoothly(marker, directionPoint.get(i), latLngInterpolator, googleMap, rotateType);
                }

                i = i + 1;
                if (t < 1.0) {
                    // Post again 200ms later.
                    handler.postDelayed(this, 200);
                } else {
                    if (hideMarker) {
                        marker.h(false);
                    } else {
                        marker.h(true);
                    }

                }
            }
        });
    }

    /**
     * Moves the marker from its current position to toPosition over 3000 ms, one step every 100
     * ms, which is about 30 steps. startPosition is read once, so later moves of the same marker
     * do not change this move's path.
     */
    static void moveMarkerSmoothly(final com.google.android.gms.maps.model.i marker, final LatLng toPosition, final com.obvarel.passenger.utill.LatLngInterpolator latLngInterpolator, final com.google.android.gms.maps.c_2 map, final int rotateType) {


        final LatLng startPosition = marker.a();
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = 3000;

        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Calculate progress using interpolator

                elapsed = SystemClock.uptimeMillis() - start;
                // t passes 1 on the final tick, for example elapsed 3050 gives t about 1.017; that
                // tick still runs and then stops reposting.
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);

                Location startLocation = new Location("");
                startLocation.setLatitude(startPosition.a);
                startLocation.setLongitude(startPosition.b);

                Location endLocation = new Location("");
                endLocation.setLatitude(toPosition.a);
                endLocation.setLongitude(toPosition.b);

                // Adjust bearing
                float startNodeBearing = startLocation.bearingTo(endLocation);

                marker.f(latLngInterpolator.interpolate(v, startPosition, toPosition));

                marker.g(startNodeBearing);
                marker.e(0.5f, 0.5f);

                // For AppConfig.rotationLocked, g is called again with 0 after the bearing call,
                // so the bearing value does not stay on the marker.
                if (rotateType == AppConfig.rotationLocked)
                    marker.g(0);

                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 100ms later.
                    handler.postDelayed(this, 100);
                }
            }
        });
    }

    /**
     * Sends the text as plain text through the system chooser, so the user picks the target app
     * each time.
     */
    private void shareRideDetails(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "Share with my family"));
    }

    /**
     * Assumes MainActivity.navigationView is set and its menu has every listed id; a missing id
     * makes findItem return null and the chained call throw.
     */
    private void enableNavMenuItems() {
        Menu menu = MainActivity.navigationView.getMenu();
        menu.findItem(R.id.nav_book_ride).setEnabled(true);
        menu.findItem(R.id.nav_your_rides).setEnabled(true);
        menu.findItem(R.id.nav_invite_friends).setEnabled(true);
        menu.findItem(R.id.nav_news_offers).setEnabled(true);
        menu.findItem(R.id.nav_emergency).setEnabled(true);
        menu.findItem(R.id.nav_about).setEnabled(true);
    }

    /**
     * Each map object is checked for null. The fields are not cleared afterwards, so a second call
     * calls d() and b() again on the same objects.
     */
    public void removeMapMarkers() {
        if (destinationMarker != null) {
            destinationMarker.d();
        }
        if (pickupMarker != null) {
            pickupMarker.d();
        }
        if (routePolyline2 != null) {
            routePolyline2.b();
        }
    }

    /**
     * Shows the stored push message at most once per stored flag.
     */
    public void loadStoredSettings() {
        boolean isPushAlertShown = com.obvarel.passenger.utill.SecurePrefs.getBoolean(getActivity(), AppConfig.pushShownKey, false);
        String lastMsgId = com.obvarel.passenger.utill.SecurePrefs.getString(getActivity(), AppConfig.pushMsgIdKey, "0");
        String needToShow = com.obvarel.passenger.utill.SecurePrefs.getString(getActivity(), AppConfig.pushNeedToShowKey, "N");
        String title = com.obvarel.passenger.utill.SecurePrefs.getString(getActivity(), AppConfig.pushTitleKey, "");
        String msg = com.obvarel.passenger.utill.SecurePrefs.getString(getActivity(), AppConfig.pushMessageKey, "");
        String imgUrl = com.obvarel.passenger.utill.SecurePrefs.getString(getActivity(), AppConfig.pushImageUrlKey, "");
        String type = com.obvarel.passenger.utill.SecurePrefs.getString(getActivity(), AppConfig.pushTypeKey, "B");

        // The stored push message is shown only once.
        if (!isPushAlertShown) {

            // The shown flag is written before needToShow is checked. A stored message not marked
            // "Y" is still used up here, and a show call that throws is not retried.
            com.obvarel.passenger.utill.SecurePrefs.putBoolean(getActivity(), AppConfig.pushShownKey, true);
            if (needToShow.equals("Y")) {
                routeDrawer.show(type, title, msg, imgUrl);
                routeDrawer.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        routeDrawer.dismiss();
                    }
                });
            }

        }

    }

    /**
     * Markers and the route are removed before the map is refreshed.
     */
    public void clearMap() {
        removeMapMarkers();
        refreshMap();
    }

}
