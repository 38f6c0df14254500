package com.obvarel.passenger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.BookingDetails;
import com.obvarel.passenger.model.Coordinates;
import com.obvarel.passenger.model.RideInfo;
import com.obvarel.passenger.service.BookingLaterTask;
import com.obvarel.passenger.service.BookingNowTask;
import com.obvarel.passenger.service.BookingStatusTask;
import com.obvarel.passenger.service.CancelBookingTask;
import com.obvarel.passenger.service.CardHistoryTask;
import com.obvarel.passenger.service.CheckAppUpdateTask;
import com.obvarel.passenger.service.DispatchDriverTask;
import com.obvarel.passenger.service.IconDataTask;
import com.obvarel.passenger.service.MinEtaAllTask;
import com.obvarel.passenger.service.NonDispatchCheckingTask;
import com.obvarel.passenger.service.NonDispatchDriverTask;
import com.obvarel.passenger.service.RecentLocationTask;
import com.obvarel.passenger.service.RideEstimateTask;
import com.obvarel.passenger.service.SaveFavouriteTask;
import com.obvarel.passenger.service.ShowNotificationTask;
import com.obvarel.passenger.service.SosMessageTask;
import com.obvarel.passenger.service.TaxiRateTask;
import com.obvarel.passenger.service.TrackTask;
import com.obvarel.passenger.service.UpdateBrowseLocationTask;
import com.obvarel.passenger.service.VehicleTask;
import com.obvarel.passenger.services.GpsTrackerService;
import com.obvarel.passenger.utill.DirectionsXmlParser;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.GpsMonitor;
import com.obvarel.passenger.utill.NetworkMonitor;
import com.obvarel.passenger.utill.NetworkUtils;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.SessionManager;
import com.obvarel.passenger.utill.Utill;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen of the passenger app: it handles the map, pickup and drop selection, payment choice
 * and the periodic status check. Much of its booking state is static and shared with other
 * classes.
 * <p>
 * Hosts the home map screen and receives map readiness, fused location updates, Play services
 * connection callbacks and touches. Several views and flags are static, so every instance of this
 * fragment shares them.
 * <p>
 * Most booking and map state is held in static fields, so it is shared by every instance and
 * outlives a recreated fragment. Reset paths have to clear it explicitly.
 * <p>
 * Passenger home screen. It keeps the booking's progress in bookingState and updates the map and
 * panels from the server callback classes below.
 */
public class HomeFragment extends Fragment implements OnMapReadyCallback, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnTouchListener {


    /**
     * Clears the success message and returns to the idle home state. bookingState goes back to
     * AppConfig.bookingStateIdle before resetHome runs.
     * <p>
     * Closes the message overlay and returns to the idle state. Setting bookingStateIdle lets the timer
     * resume nearby-vehicle polling.
     * A failure to detach or remove the message view is logged and ignored, so the toolbar and
     * home state are restored either way. bookingState is set before resetHome runs.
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
            HomeFragment.bookingState = AppConfig.bookingStateIdle;
            resetHome();
        }
    }


    /**
     * Wired to btn_confirm_cancel, and it only calls resetBookingUi.
     * Calls resetBookingUi, while CancelClickListener calls resetBooking. The two listeners lead
     * to different methods, so attach the one whose reset is wanted.
     */
    private class ConfirmCancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            resetBookingUi();

        }
    }

    /**
     * Every outcome hides cancelLoader. Only onCancelled stops the refresh timer and resets home;
     * failures and network errors keep the booking and ask for a retry.
     * <p>
     * Handles the outcome of a booking cancellation. Every outcome hides cancelLoader, so the
     * loader never stays up after the task reports back. Only a confirmed cancellation stops the
     * refresh timer and resets the home screen.
     */
    private class ForceCancelCallback extends CancelBookingTask {

        public ForceCancelCallback(String allocatedDriverIdReceived, String bookingId, int cancelledBy, String deviceId, String remark, String value, Context context) {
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
            // Unlike the other outcomes, this one shows no toast, changes no timer and does not
            // reset the screen.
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
     * Shows nearby vehicles for one pickup point and vehicle type.
     */
    public class MapUpdateTask extends VehicleTask {
        public MapUpdateTask(LatLng pickupLocation, int vehicleType, String accessToken, Context context) {
            super(pickupLocation, vehicleType, accessToken, context);
        }

        @Override
        public void onNoVehicles() {
            for (Marker marker : HomeFragment.this.markers) {
                marker.remove();
            }
            HomeFragment.this.markers.clear();
        }

        @Override
        public void onVehiclesFound() {
            for (Marker marker : HomeFragment.this.markers) {
                marker.remove();
            }
            HomeFragment.this.markers.clear();

            // Every response clears all existing markers first. New markers are drawn only when
            // the response's type matches the selected vehicleType.
            // Drops a response whose type no longer matches the selected vehicle. For example, a
            // request made for type 2 that answers after the user picked type 3 leaves the map
            // empty.
            if (HomeFragment.this.vehicleType == type) {
                showVehicleMarkers(vehicles);
            }
        }
    }

    /**
     * Delivers address lookups on the thread of the Handler it is given. The caller tag in the
     * result picks the pickup or the drop handler; any exception, including a missing tag, drops
     * the result silently.
     * <p>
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
         *  Receives a looked-up address and shows it as the pickup or the drop address.
         */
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
    public static int tripCount;
    public static boolean isSavingLocation;
    public static boolean isTrackingVehicle;
    public static boolean isActive = true;
    /**
     * Static, so the value survives this fragment instance and is cleared by the reset paths in
     * the click handlers.
     */
    public static boolean isLocationReady;
    public static boolean isBookingActive2;
    static Timer refreshTimer;
    static TimerTask refreshTask;
    public static boolean hasActiveRide;
    public static String previousBookingstatus = "";
    public static View sosWrapper;
    public static View rateCardWrapper;
    /* View for displaying the Confirmation Frame */
    public static View backWrapper;
    public static View messageView;
    public static boolean isMapReady;
    public static List<LatLng> routePoints = new ArrayList<>();
    public static AudioManager audioManager = null;
    public static MediaPlayer tripTonePlayer = null;
    /** Current route polyline. */
    public static Polyline routePolyline = null;
    public static final PatternItem dotPattern;
    public static final PatternItem gapPattern;
    public static boolean isFirstLoad;
    public static boolean isRefreshing;
    public static AlertDialog errorDialog;
    public static boolean isErrorDialogShown;
    public TextView plateNumberText;
    public TextView etaLabel;
    private String lastAddress;
    TextView vanAcEtaText;
    public TextView paymentText;
    public TextView carTypeText;
    TextView miniVanEtaText;
    public TextView rateCardText;
    public TextView truckEtaText;
    public TextView etaText2;
    View notificationBar;
    public TextView miniEtaText;
    public TextView estimateTukText;
    public TextView ecoEtaText;
    TextView cityEtaText;
    public TextView lorryEtaText;
    public TextView minimumFareText;
    TextView cameraText;
    public TextView estimateMiniLorryText;
    public TextView estimateLorryText;
    TextView dropAddressText;
    float screenDensity;
    public TextView initialKmText;
    public TextView afterKmLabel;
    TextView promoCodeEntryText;
    public Dialog loadingDialog;
    public TextView firstKmFare;
    public TextView afterKmFare;
    TextView promoCodeLabel;
    public TextView estimateSedanText;
    public TextView estimateCityText;
    TextView miniTruckEtaText;
    public ImageView confirmVehicleImage;
    public TextView estimateMiniText;
    TextView driverNameText;
    public ImageView vanAcImage;
    public TextView estimateDrinkDriveText;
    TextView vehicleNumberText;
    public ImageView rateCardAfterDispatchIcon;
    public TextView estimateWagonRText;
    TextView ratingText;
    public Button cancelBookingButton;
    public TextView estimateTruckText;
    TextView fareText;
    public Button callDriverButton;
    public TextView estimateDriverText;
    TextView pickupTimeText;
    public Button nextButton;
    TextView otpText;
    public TextView estimateEcoText;
    TextView tripStatusText;
    Button bookButton2;
    public TextView dispatchVehicleText;
    public TextView[] estimateTexts;
    Context context;
    public View rideLaterLayout;
    public View vehicleListView;
    public View fareDetailsView;
    Menu optionsMenu;
    public View driverDetailsView;
    SessionManager sessionManager;
    AlertDialog cancelDialog;
    public View paymentView;
    TextView dialogTitleText;
    public View promoView;
    TextView dialogMessageText;
    public View rideLaterPanel;
    public String selectedVehicleName;
    public LinearLayout rideLaterBar;
    Animation errorAnim;
    public CircleImageView profileImage;
    public LinearLayout cityLayout;
    Animation fadeOutAnim;
    Bitmap vehicleMarkerBitmap;
    public LinearLayout drinkDriveLayout;
    Animation fadeOutAnimation;
    public RateCardDialog rcDialog;
    public String selectedVehicleId;
    public LinearLayout bikeLayout;
    public CustomAlertDialog forceCancelDialog;
    public LinearLayout wagonRBox;
    Animation bounceAnim;
    public CustomAlertDialog tripMessageDialog;
    public Location lastLocation;
    public LinearLayout ecoBox;
    public LinearLayout miniBox;
    protected Location lastKnownLocation;
    public View hearMeView2;
    public LinearLayout tukBox;
    private AddressResultReceiver resultReceiver;
    public View hearMeDialog;
    public LinearLayout lorryBox;
    Marker driverMarkerV;
    ImageView backToHomeIcon;
    public LinearLayout miniLorryBox;
    public SharedPreferences prefs;
    ImageView payTypeImage2;
    public View pickupAddressLayer;
    public LinearLayout driverLayout;
    ImageView drinkDriveIcon;
    ImageView ecoImage;
    public View rideLaterView;
    public LinearLayout carBox;
    ImageView driverIcon;
    ImageView wagonRImage;
    public ImageView cityImage;
    public LinearLayout autoBox;
    public ImageView lorryImage;
    public LinearLayout sedanBox;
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
    public ImageView paymentTypeIcon;
    public ImageView rateCardIcon;
    boolean isDropSet;
    public RelativeLayout.LayoutParams dropLayoutParams;
    public int markerCount;
    ImageView tukIcon;
    Boolean routeReady;
    ImageView lorryIcon;
    public ImageView covidIcon;
    public ImageView rideLaterCancelImage;
    ImageView miniLorryIcon;
    public View bookingOverlay;
    public ImageView backButtonImage;
    public ImageView hireShareIcon;
    ImageView wagonRIcon;
    public TextView dispatchDriverNameText;
    public ImageView foodieIcon;
    ImageView sedanIcon;
    public TextView dispatchRatingText;
    public SpannableString etaSpannable;
    ImageView cityIcon;
    public TextView payTypeAfterDispatchText;
    public TextView payTypeAfterDispatchText2;
    public Button cancelHireTsButton;
    public ForegroundColorSpan foregroundColorSpan12;
    public LatLng destinationLatLng = null;
    public Location deviceLocation = null;
    LatLng currentLatLng = null;
    boolean isCameraMoved = false;
    String pickupPlaceId = "";
    /**
     * lastEtaText holds the last ETA text. "No Vehicles" in it disables booking.
     */
    String lastEtaText = "5 Mins";
    public String selectedCancelReason = "";
    String placeType = "HOME";
    public Polyline routePolyline2 = null;
    String fromLocationName = "";
    String pickupLocationName = "";
    public String lastAddress2 = "";
    public String bookingId = "NA";
    public String driverName = "NA";
    public String payType = "CA";
    public int tripStatus = 0;
    public String driverPhone = "NA";
    public String vehicleNumber = "NA";
    public String payType2 = "CA";
    HashMap<Integer, String> vehicleNames = new HashMap<>();
    HashMap<Integer, String> vehicleIds = new HashMap<>();
    public String scheduledPickupTime = "";
    String scheduleDate = "";
    String scheduleTime = "";
    String scheduleNote = "";
    boolean isRouteDrawn = false;
    int markerResId = R.mipmap.mark_car_2;
    public String cancelComment = "";
    public boolean isTripStarted = false;
    public boolean isDriverArrived = false;
    public boolean canShowArrivedAlert = true;
    public boolean isTripCompleted = false;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public String fareHint = "Enter drop-location to estimate fare";
    Handler handler = new Handler();

    static {
        new Dot();
        dotPattern = new Gap(6.0F);
        gapPattern = new Dash(12.0F);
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
     * A null getTag() leaves mkr empty, so neither case matches. The calls after the switch apply to
     * every polyline whatever mkr is.
     */
    private void drawRoute(Polyline gmPolyline) {
        // set the style for the polyline
        String mkr = "";
        if (gmPolyline.getTag() != null)
            mkr = gmPolyline.getTag().toString();


        switch (mkr) {
            case "A":
                RoundCap markerA = new RoundCap();
                gmPolyline.setStartCap(markerA);

                break;
            case "B":
                RoundCap markerB = new RoundCap();
                gmPolyline.setStartCap(markerB);
                break;
        }

        gmPolyline.setEndCap(new RoundCap());
        gmPolyline.setWidth(10);

        gmPolyline.setColor(-9128900);
        gmPolyline.setJointType(2);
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
    public static void animateMarkerAlongPath(final GoogleMap googleMap, final Marker marker, final List<LatLng> directionPoint, final boolean hideMarker, final int rotateType) {

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();

        googleMap.getProjection();

        final Interpolator interpolator = new LinearInterpolator();

        final com.obvarel.passenger.utill.LatLngInterpolator latLngInterpolator = new com.obvarel.passenger.utill.LatLngInterpolator.Linear();

        // get(0) needs at least one point; an empty directionPoint throws here, before any
        // Runnable is posted.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(directionPoint.get(0), AppConfig.markerZoom));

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
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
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
    static void moveMarkerSmoothly(final Marker marker, final LatLng toPosition, final com.obvarel.passenger.utill.LatLngInterpolator latLngInterpolator, final GoogleMap map, final int rotateType) {


        final LatLng startPosition = marker.getPosition();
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
                startLocation.setLatitude(startPosition.latitude);
                startLocation.setLongitude(startPosition.longitude);

                Location endLocation = new Location("");
                endLocation.setLatitude(toPosition.latitude);
                endLocation.setLongitude(toPosition.longitude);

                // Adjust bearing
                float startNodeBearing = startLocation.bearingTo(endLocation);

                marker.setPosition(latLngInterpolator.interpolate(v, startPosition, toPosition));

                marker.setRotation(startNodeBearing);
                marker.setAnchor(0.5f, 0.5f);

                // For AppConfig.cabTypeYouDriver, g is called again with 0 after the bearing call,
                // so the bearing value does not stay on the marker.
                if (rotateType == AppConfig.cabTypeYouDriver)
                    marker.setRotation(0);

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
     * calls remove() again on the same objects.
     */
    public void removeMapMarkers() {
        if (destinationMarker != null) {
            destinationMarker.remove();
        }
        if (pickupMarker != null) {
            pickupMarker.remove();
        }
        if (routePolyline2 != null) {
            routePolyline2.remove();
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
                notificationDialog.showNotification(type, title, msg, imgUrl);
                notificationDialog.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.dismiss();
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
        showCars();
    }
    /**
     * "NA" marks an absent value here and in several other string fields, and it is sent as-is
     * with the ride request.
     * "NA" means no business client has been chosen; a payment result replaces it.
     * Client (cooperate) id loaded from preferences.
     */
    public static String clientCode = "NA";
    public static View locationPanel;
    public static View favouriteWrapper;
    TextView addressText;
    public TextView disclaimerText;
    View contentView;
    TextView headerText;
    TextView labelText;
    TextView valueText;
    public Dialog dialog;
    TextView tripNotificationText;
    TextView detailText;
    TextView footerText;
    public TextView[] carTypeViews;
    public View bookingConfirmBar;
    public DetailsDialog loadingHelper;
    public View dropAddressClearButton;
    TextView landmarkText;
    Bitmap iconBitmap;
    public LinearLayout payTypeBar;
    public View bottomSheet2;
    private AddressResultReceiver addressReceiver;
    public View headerView;
    public View overlayView;
    public LinearLayout dropPanel;
    ImageView actionIcon;
    public ImageView myLocationIcon;
    public ImageView favouriteIcon;
    public ImageView sideIcon;
    public RelativeLayout.LayoutParams layoutParams;
    public SpannableString defaultPriceText;
    /**
     * Stays at (0, 0) until the first location arrives, and is passed to RideRequestTask as it
     * stands.
     */
    LatLng defaultLatLng = new LatLng(0.0, 0.0);
    public Location destinationLocation = null;
    public String pickupLandmark = "";
    String destinationAddress = "";
    String dropPlaceName = "";
    public String promoCode = "";
    public int bookNowOkFlag = 0;


    public class RecentLocationCallback extends RecentLocationTask {

        public RecentLocationCallback(String okMsg, Context context) {
            super(okMsg, context);
        }

        @Override
        public void onSuccess() {

        }
    }

    /**
     * Both outcomes hide the loader before the toast, so it never stays on screen after the SOS
     * request finishes.
     */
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

    /**
     * All three outcomes are ignored; the location update is sent without feedback to the screen.
     */
    public class BrowseLocationUpdateTask extends UpdateBrowseLocationTask {

        public BrowseLocationUpdateTask(Context context, String okMsg, double currentLatitude, double currentLongitude, String deviceToken) {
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

                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.target(new LatLng(pickupLatLng.latitude, pickupLatLng.longitude));
                    builder.zoom(AppConfig.defaultZoom);
                    CameraPosition cameraPosition = builder.build();

                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
        }
    }


    public void showVehicleMarkers(List<Coordinates> coordinates) {

        // The marker icon is built for the current vehicleType before the markers are added. The
        // markers of the previous list are removed by MapUpdateTask before this runs.
        buildVehicleMarkerIcon();
        for (int i = 0; i < coordinates.size(); i++) {

            addMarker(coordinates.get(i).latitude, coordinates.get(i).longitude, coordinates.get(i).heading);
        }

    }

    public void resetBookingUi() {

        mapMode = AppConfig.bookingTypeNow;
        isBookingActive = true;
        myLocationWrapper.startAnimation(fadeInAnim);
        myLocationWrapper.setVisibility(View.VISIBLE);
        searchPanel.startAnimation(fadeInAnim);
        searchPanel.setVisibility(View.VISIBLE);
        backWrapper.startAnimation(fadeOutAnimation);
        backWrapper.setVisibility(View.GONE);
        MainActivity.toolbar.setVisibility(View.VISIBLE);
        favouriteWrapper.setVisibility(View.VISIBLE);

        bookingConfirmBar.setVisibility(View.GONE);

        rateCardWrapper.startAnimation(slideInAnim);
        rateCardWrapper.setVisibility(View.VISIBLE);
        // Removing and then re-adding puts both views on top in this order. Adding a view that
        // still has a parent would throw.
        mapOverlayLayout.removeView(bottomSheet2);
        mapOverlayLayout.removeView(overlayView);
        mapOverlayLayout.addView(bottomSheet2);
        mapOverlayLayout.addView(overlayView);
        hasPickupMarker = false;
        initialized = true;
        paymentTypeIcon.setImageResource(R.mipmap.ic_payment_type);
        paymentTypeIcon.setPadding(dpToPx(7), dpToPx(7), dpToPx(7), dpToPx(7));
        setCashPayment();

        // With dropLatLng null, the next requestRide treats the booking as having no drop point.
        dropLatLng = null;  // reset after booking
        destinationLocation = null;
        destinationAddress = "";
        dropPlaceName = "NA";

        centerMarker.setVisibility(View.VISIBLE);

        if (googleMap != null) {
            Utill.resetMapPadding(googleMap);
            if (googleMap.getMyLocation() != null) {
                googleMap.clear();
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude()));
                builder.zoom(AppConfig.defaultZoom);
                CameraPosition cameraPosition = builder.build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

        pickupAddressLayer.setEnabled(true);
        rideLaterLayout.setEnabled(true);
        rideLaterBar.setVisibility(View.GONE);
        destinationLabel.setText("Where are you going?");
        dropAddressClearButton.setVisibility(View.INVISIBLE);
        paymentText.setText("CASH");
        payTypeText.setText("");
        rideEstimateBar.setVisibility(View.GONE);
        payTypeBar.setVisibility(View.VISIBLE);

        Utill.hideAndClearViews(carTypeViews);

        fareText.setText("");
        disclaimerText.setText(defaultPriceText);
        AppConfig.estimatedFare = "NA";
        AppConfig.estimatedDuration = "NA";
        AppConfig.estimatedDistance = "NA";

        bookButton2.setVisibility(View.GONE);
        bookNowButton.setVisibility(View.VISIBLE);
        new PaymentTypeTask(context2, clientMobileNumber).execute();
    }

    public void showGpsDisabledDialog() {

        // The dialog can't be dismissed, so the only way out is the settings button.
        gpsDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity()).create();
        gpsDialog.setCancelable(false);
        gpsDialog.setTitle("GPS Disabled");
        gpsDialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));
        gpsDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // GpsMonitor.LOCATION_SETTINGS_REQUEST lets the result from the settings screen be matched
                // when it returns.
                startActivityForResult(intent, GpsMonitor.LOCATION_SETTINGS_REQUEST);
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
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        deviceLocation = location;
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
            if (deviceLocation != null && currentLocation != null) {

                float meters = deviceLocation.distanceTo(currentLocation);

                System.out.println("ObvaRel Passenger HomeFragment distance to real loaction: " + meters);
                // distanceTo gives metres. A device 1000 m from currentLocation recentres the
                // camera; one 500 m away does not.
                if (meters > 800) {

                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.target(new LatLng(deviceLocation.getLatitude(), deviceLocation.getLongitude()));
                    builder.zoom(AppConfig.defaultZoom);
                    CameraPosition cameraPosition = builder.build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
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

            // The request is sent only when bookNowOkFlag is exactly 1. Any other value shows
            // the unavailable message and resets the booking UI.
            if (bookNowOkFlag == 1) {

                loadingHelper.showDetails("Please wait...");

                new RideRequestTask(pickupLatLng, defaultLatLng, currentDateTime, vehicleType, context2, clientName, clientMobileNumber, pickupLandmark, paymentCode, paymentMethod, parcelPackage, cardMask, clientCode, dropLatLng, voucherNo, tokenId,
                        pickupAddress, destinationAddress, dropPlaceName, promoCode).execute();

                // These lines clear the same fare, distance and vehicle fields as resetBookingUi.
                // They leave the pickup, drop and payment state alone, and they run after the task
                // has been given its arguments.
                animateOutView(overlayView);
                mapOverlayLayout.removeView(overlayView);
                backWrapper.startAnimation(fadeOutAnimation);
                backWrapper.setVisibility(View.GONE);
                payTypeText.setText("");
                rideEstimateBar.setVisibility(View.GONE);
                payTypeBar.setVisibility(View.VISIBLE);
                Utill.hideAndClearViews(carTypeViews);

                fareText.setText("");
                disclaimerText.setText(defaultPriceText);
                AppConfig.estimatedFare = "NA";
                AppConfig.estimatedDuration = "NA";
                AppConfig.estimatedDistance = "NA";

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
     * Book-now request. A booked ride waits for dispatch in the booking sheet, which the timer
     * polls while bookingState is bookingStateAwaitingDispatch.
     */
    private class RideRequestTask extends BookingNowTask {

        public RideRequestTask(LatLng pickupLocation, LatLng gpsLocation, String pickTime, int cabType, Context context, String lateHireDistance, String lateHireCost, String landmark, String promoCode, String paymentType,
                               String packageName, String cardMask, String cooperateId, LatLng dropLocation, String voucherNo, String ccTokenId, String pickAddress, String dropAddress, String dropPlace, String remark) {
            super(pickupLocation, gpsLocation, pickTime, cabType, context, lateHireDistance, lateHireCost, landmark, promoCode, paymentType,
                    packageName, cardMask, cooperateId, dropLocation, voucherNo, ccTokenId, pickAddress, dropAddress, dropPlace, remark);
        }

        @Override
        public void onBookingSuccess() {
            loadingHelper.hide();
            activeBookingId = bookingId;
            bookingConfirmBar.setVisibility(View.GONE);
            dispatchBar.setVisibility(View.VISIBLE);
            bookingSheet.resume();
            bookingState = AppConfig.bookingStateAwaitingDispatch;
        }

        @Override
        public void onBookingFailed() {
            loadingHelper.hide();
            messageHelper.showToast(statusMessage);
            bookingState = AppConfig.bookingStateIdle;
            resetBookingUi();
        }

        @Override
        public void onAwaitDispatch() {
            loadingHelper.hide();
            messageHelper.showToast(statusMessage);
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

    public void hideMapControls() {
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        myLocationIcon.setVisibility(View.INVISIBLE);
        foodieIcon.setVisibility(View.INVISIBLE);
        rateCardIcon.setVisibility(View.INVISIBLE);
        favouriteIcon.setVisibility(View.INVISIBLE);

    }

    public void scheduleBrowseLocationUpdate() {

        // After 15 s, the update is sent only if a location is known and the fragment is still
        // attached. The Handler runs on the looper of the thread that created it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (deviceLocation != null && getActivity() != null) {
                    String deviceToken = SecurePrefs.getString(getContext(), AppConfig.fcmInstanceIdKey, "NA");

                    new BrowseLocationUpdateTask(getActivity(), clientMobileNumber, deviceLocation.getLatitude(), deviceLocation.getLongitude(), deviceToken).execute();

                }
            }
        }, 15000L);

    }

    /**
     * Any exception here is ignored, including one from a null snackbar.
     */
    public void dismissSnackbar() {
        try {
            snackbar.dismiss();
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

            if ((vehicleType == AppConfig.cabTypeNoAlcohol) ||
                    (vehicleType == AppConfig.cabTypeYouRide) ||
                    (vehicleType == AppConfig.cabTypeYouDriver)) {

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

            if ((vehicleType == AppConfig.cabTypeNoAlcohol) ||
                    (vehicleType == AppConfig.cabTypeYouRide) ||
                    (vehicleType == AppConfig.cabTypeYouDriver)) {
                bitmap = createMarkerBitmap(vehicleStatus, markerResId, 24, 54);
            } else {
                bitmap = createMarkerBitmap(vehicleStatus, markerResId, AppConfig.vehicleMarkerWidth, AppConfig.vehicleMarkerHeight);
            }

            markerCanvas.drawBitmap(bitmap, 0, 0, marker);
            // The composed bitmap is the one passed on for the route markers; the bitmap from
            // createMarkerBitmap is only painted onto it.
            drawRouteMarkers(googleMap, routePoints, markerBitmap, vehicleType);

        } catch (Exception e) {
            System.out.println("ObvaRel Passenger HomeFragment vehicleTrack" + e.getMessage());

        }

    }
    public static DriverImageDialog driverImageDialog = null;
    public ImageSliderDialog imageSliderDialog;
    public DetailsDialog rateCardLoader;
    public DetailsDialog cancelBookingLoader;
    public DetailsDialog cancelLoader;
    public CancelHireDialog cancelHireDialog;
    public PredispatchDialog bookingSheet;

    /**
     * This starts empty and is read by the share links and every cancel request.
     */
    public static String activeBookingId = "";
    public ImageView locateButton;

    public View landmarkLayer;
    public LinearLayout tripLayout;
    View shareButton;
    public String dropLocationCode = "NA";
    public String driverPhotoPath = null;
    Marker driverMarker;
    public boolean hasMarkers = false;
    public boolean inDestinationSelect = false;
    public ImageView hireInfoImage;
    public ImageView sosIcon;
    ImageView tukImage;
    ImageView pickupIcon;
    ImageView dropPinIcon;
    ImageView vehicleIcon;
    ImageView paymentIcon;
    ImageView promoIcon;
    ImageView miniImage;

    public boolean trafficEnabled = false;
    public ImageView trafficOnWayImage;

    public class FareRateTask extends TaxiRateTask {

        public FareRateTask(LatLng source, Context context, int taxiType) {
            super(source, context, taxiType);
        }

        @Override
        public void onFailure(String error) {
            rateCardLoader.hide();
        }

        @Override
        public void onSuccess() {
            rateCardLoader.hide();
            // Reads the fragment's vehicleType when the response arrives, not the taxiType this
            // request was built with.
            rateCardDialog.showRateCard(HomeFragment.this.vehicleType, initKm, perKmCharge, fixAmount, waitingCharge, taxiDescription, capacity);
        }
    }

    /**
     * All views, dialogs and context2 must be assigned before this runs, since every handler
     * dereferences them. The payment button and label are set up last.
     */
    public void setupClickListeners() {
        // Consume touches so they do not reach the map underneath
        searchPanel.setOnTouchListener(new View.OnTouchListener() { public boolean onTouch(View view, MotionEvent event) { return true;} });
        bookingConfirmBar.setOnTouchListener(new View.OnTouchListener() { public boolean onTouch(View view, MotionEvent event) { return true;} });

        myLocationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap != null) {
                    fitMapToRoute();
                }
            }
        });

        foodieIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The companion app opens directly if installed. Otherwise the store page is tried
                // only when the connection type is known, and offline users just get a toast.
                if (Utill.isPackageInstalled(context2, "com.obvarel.foodie")) { Intent openAppIntent = context2.getPackageManager().getLaunchIntentForPackage("com.obvarel.foodie"); startActivity(openAppIntent);
                } else {
                    if (NetworkUtils.getConnectionType(HomeFragment.this.getActivity()) != NetworkUtils.UNKNOWN_TYPE) {
                        try {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.obvarel.foodie")));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.obvarel.foodie")));
                        }
                    } else { messageHelper.showToast("No network found..."); }
                }
            }
        });

        rateCardIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                rateCardLoader.showDetails("Getting rates...");
                new FareRateTask(pickupLatLng,getActivity(), vehicleType).execute();
            }
        });

        rateCardAfterDispatchIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // While a fare estimate runs the rate request is skipped and the user is asked to wait. The
                // rateCardIcon handler above has no such check.
                if (!AppConfig.isFareEstimating) {
                    rateCardLoader.showDetails("Getting rates...");
                    new FareRateTask(pickupLatLng,getActivity(), vehicleType).execute();
                } else { messageHelper.showToast("Please wait..."); }
            }
        });


        backToHomeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The payment method falls back to cash on every back click, before any booking
                // state is cleared.
                setCashPayment();
                if (dropLatLng != null) {
                    resetBooking();
                }

                if (inDestinationSelect && !hasMarkers) {
                    inDestinationSelect = false;
                    // Both views must be detached here, because ViewGroup.addView throws
                    // IllegalStateException for a child that already has a parent. This branch
                    // relies on inDestinationSelect being set only while they are removed.
                    mapOverlayLayout.addView(bottomSheet2);
                    mapOverlayLayout.addView(overlayView);

                    destinationLabel.setText("Where are you going?");
                    myLocationWrapper.startAnimation(fadeInAnim);
                    myLocationWrapper.setVisibility(View.VISIBLE);

                    favouriteWrapper.startAnimation(fadeInAnim);
                    favouriteWrapper.setVisibility(View.VISIBLE);

                    rateCardWrapper.startAnimation(fadeInAnim);
                    rateCardWrapper.setVisibility(View.VISIBLE);

                    backWrapper.startAnimation(fadeOutAnimation);
                    backWrapper.setVisibility(View.GONE);

                    MainActivity.toolbar.setVisibility(View.VISIBLE);

                    payTypeBar.setVisibility(View.VISIBLE);
                    mapMode = AppConfig.bookingTypeNow;

                    searchPanel.startAnimation(slideInAnim);
                    searchPanel.setVisibility(View.VISIBLE);

                    centerMarker.setVisibility(View.VISIBLE);

                    // The camera moves only when both the map and a location fix exist, so a back
                    // click with no fix leaves the view where it is.
                    if (googleMap != null && googleMap.getMyLocation() != null) {

                        googleMap.clear();

                        CameraPosition.Builder builder2 = new CameraPosition.Builder();
                        builder2.target(new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude()));
                        builder2.zoom(AppConfig.defaultZoom);
                        CameraPosition builtCameraPosition = builder2.build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(builtCameraPosition));
                    }
                }

                // The earlier branch needs !hasMarkers and never sets it, so at most one of the
                // two branches runs per click.
                if (hasMarkers) {
                    resetBookingUi();
                    hasMarkers = false;
                    isLocationReady = false;
                    inDestinationSelect = false;
                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String message = "Hey fellow, I'm riding with RideNow. You can track my ride using following link http://tracking.ridenow.example/etasharing/track.php?refno="+activeBookingId+"\n";
                shareRideDetails(message);
                // The share button allows a single share. The hireShareIcon handler below leaves
                // its icon enabled for repeated shares.
                shareButton.setEnabled(false);
            }
        });

        callDriverButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The number to dial is read from driverMobileNumber. When it is null or empty, only
                // a log line is written and no dialer opens.
                String mobile = driverMobileNumber;
                if (mobile != null && !mobile.isEmpty()) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + driverMobileNumber));
                    startActivity(callIntent);
                    // The button is disabled after one dial, and nothing in this handler
                    // re-enables it.
                    callDriverButton.setEnabled(false);
                } else { System.out.println("LOC-22");}
            }
        });

        cancelBookingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cancelReasonDialog.show();
                // setOnClickListener replaces the previous listener, so binding on every show
                // never stacks handlers. This also lets the shared dialogs (cancelReasonDialog here,
                // confirmAlertDialog for both booking cancel and SOS) carry whichever action was bound
                // last.
                cancelReasonDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // A RadioGroup reports -1 when no reason is checked, and in that case
                        // nothing is sent. For "other", the trimmed free text becomes the comment,
                        // or "" when the field has no text.
                        if (cancelReasonDialog.reasonGroup.getCheckedRadioButtonId() != -1) {
                            if (cancelReasonDialog.reasonType.equals("other")) {
                                selectedCancelReason = "Other";
                                if (cancelReasonDialog.otherReasonInput.getText() != null) {
                                    cancelComment = cancelReasonDialog.otherReasonInput.getText().toString().trim();
                                } else {
                                    cancelComment = "";
                                }
                            } else {
                                selectedCancelReason = cancelReasonDialog.selectedReason;
                                cancelComment = cancelReasonDialog.otherReason;
                            }

                            cancelBookingLoader.showDetails("Cancelling trip...");
                            new CancelBookingCallback(activeBookingId, Utill.getDeviceId(getActivity()), vehicleType, selectedCancelReason, cancelComment, "N",context2).execute();
                            cancelReasonDialog.hide();
                            return;
                        }
                        messageHelper.showToast("Please select a reason...");
                    }
                });

                cancelReasonDialog.backButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        cancelReasonDialog.hide();
                    }
                });

                // This handler repeats the confirm button's logic, so the two must stay in step.
                // Only the done action submits; any other action returns false and falls through to
                // default handling.
                cancelReasonDialog.otherReasonInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i != EditorInfo.IME_ACTION_DONE) {
                            return false;
                        }
                        ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(cancelReasonDialog.otherReasonInput.getWindowToken(), 0);
                        if (cancelReasonDialog.reasonGroup.getCheckedRadioButtonId() != -1) {
                            if (cancelReasonDialog.reasonType.equals("other")) {
                                selectedCancelReason = "Other";
                                if (cancelReasonDialog.otherReasonInput.getText() != null) {
                                    cancelComment = cancelReasonDialog.otherReasonInput.getText().toString().trim();
                                } else {
                                    cancelComment = "";
                                }
                            } else {
                                selectedCancelReason = cancelReasonDialog.selectedReason;
                                cancelComment = cancelReasonDialog.otherReason;
                            }

                            cancelBookingLoader.showDetails("Cancelling trip...");
                            new CancelBookingCallback(activeBookingId, Utill.getDeviceId(getActivity()), vehicleType, selectedCancelReason, cancelComment, "N",context2).execute();
                            cancelReasonDialog.hide();
                            return true;
                        }
                        messageHelper.showToast("Please select a reason...");
                        return true;
                    }
                });
            }
        });

        cancelHireTsButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                forceCancelDialog.showAlert("Confirm Trip Cancellation", "Are you sure to cancel this trip?");
                forceCancelDialog.okButton.setText("YES");
                forceCancelDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view2) {
                        forceCancelDialog.hide();
                        cancelLoader.showDetails("Cancelling trip...");
                        // A forced cancel uses "F" where the other cancel paths pass "N". It runs
                        // through ForceCancelCallback, which also stops the refresh timer on
                        // success.
                        new ForceCancelCallback(activeBookingId, Utill.getDeviceId(getActivity()), vehicleType, "Other", "Force cancel by app", "F",context2).execute();
                    }
                });
                forceCancelDialog.cancelButton.setText("NO");
                forceCancelDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view2) {
                        forceCancelDialog.hide();
                    }
                });
            }
        });


        landmarkLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Just consume the event - do nothing
            }
        });

        cancelTripImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAlertDialog.showAlert("Cancel Booking", "Are you sure want to cancel...");
                confirmAlertDialog.okButton.setText("YES");
                confirmAlertDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        cancelBookingLoader.showDetails("Cancelling your booking...");
                        new CancelBookingCallback(activeBookingId, Utill.getDeviceId(getActivity()), vehicleType, "Other", "Cancel by app", "N",context2).execute();
                        confirmAlertDialog.hide();
                    }
                });
                confirmAlertDialog.cancelButton.setText("NO");
                confirmAlertDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        confirmAlertDialog.hide();
                    }
                });
            }
        });

        bookingSheet.cancelHireButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled and hidden before the request goes out, so repeated taps
                // send only one cancel request. The panel switches from "finding" to "cancelling".
                bookingSheet.cancelHireButton.setEnabled(false);
                bookingSheet.cancelHireButton.setVisibility(View.INVISIBLE);
                bookingSheet.radarView.setVisibility(View.GONE);
                bookingSheet.middleRing.setVisibility(View.GONE);
                bookingSheet.waveView.setVisibility(View.VISIBLE);
                bookingSheet.findingLayout.setVisibility(View.GONE);
                bookingSheet.cancellingLayout.setVisibility(View.VISIBLE);

                // activeBookingId is static and read here through the class, the same value the share
                // links and the other cancel paths use.
                new CancelBookingCallback(HomeFragment.activeBookingId, Utill.getDeviceId(HomeFragment.this.getActivity()), HomeFragment.this.vehicleType, "Other", "Cancel before confirm by client by app", "N",context2).execute();
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                driverImageDialog.showDriverImage(driverPhotoPath);
            }
        });

        rideLaterCancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Cancelling a ride-later booking clears the same three flags as the back
                    // button's marker branch.
                    resetBookingUi();
                    inDestinationSelect = false;
                    isLocationReady = false;
                    hasMarkers = false;
            }
        });


        hireInfoImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!AppConfig.isFareEstimating) {
                    rateCardLoader.showDetails("Getting rates...");
                    new FareRateTask(pickupLatLng,getActivity(), vehicleType).execute();
                } else {
                    messageHelper.showToast("Please wait...");
                }
            }
        });

        disclaimerText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The drop picker opens only while the label shows exactly this prompt, so the
                // click does nothing once a fare estimate replaces it. Changing the prompt text
                // elsewhere would silently disable this.
                if (!disclaimerText.getText().toString().trim().equals("Enter drop-location to estimate fare")) {
                    return;
                }

                if (currentLocation != null) {
                    // The pickup must lie inside the service area before the drop picker opens.
                    // With no fix yet, only a toast is shown.
                    if (Utill.isWithinServiceArea(currentLocation.getLatitude(), currentLocation.getLongitude())) {
                        Intent i = new Intent(getActivity(), PickLocationActivity2.class);
                        i.putExtra("from", "drop");
                        i.putExtra("pick_location", pickupAddress);
                        i.putExtra("pick_lat", currentLocation.getLatitude());
                        i.putExtra("pick_lon", currentLocation.getLongitude());
                        // The picked drop comes back through onActivityResult with
                        // AppConfig.placeSearchRequest as the request code.
                        startActivityForResult(i, AppConfig.placeSearchRequest);
                        getActivity().overridePendingTransition(R.anim.slide_out_up_activity, R.anim.slide_out_activity);
                        return;
                    }
                    messageHelper.showToast("Please select your pickup location inside the country...");
                    return;
                }
                messageHelper.showToast("Location not found...");
            }
        });

        locateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without a map or a fix, the locate click does nothing.
                if (googleMap != null) {
                    Location myLocation = googleMap.getMyLocation();
                    if (myLocation != null) {
                        CameraPosition.Builder builder2 = new CameraPosition.Builder();
                        builder2.target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                        builder2.zoom(AppConfig.markerZoom);
                        CameraPosition builtCameraPosition2 = builder2.build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(builtCameraPosition2));
                    }
                }
            }
        });

        trafficOnWayImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (googleMap != null) {
                    // The new state drives both the icon and the map call, so the two cannot drift
                    // apart.
                    trafficEnabled = !trafficEnabled;
                    trafficOnWayImage.setImageResource(trafficEnabled ? R.mipmap.ic_traffic_fill : R.mipmap.ic_traffic_empty);
                    googleMap.setTrafficEnabled(trafficEnabled);
                }
            }
        });

        promoText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Promo codes are refused for the "CP" payment method. Otherwise the request is
                // fixed to booking type "RN" and the current time.
                if (!paymentMethod.equals("CP")) {
                    Date selectedBookingTime = Calendar.getInstance().getTime();
                    Intent i = new Intent(getActivity(), PromoCodeActivity.class);
                    i.putExtra(AppConfig.selectedCabTypePcKey, vehicleType);
                    i.putExtra(AppConfig.selectedBookingTypeKey, "RN");
                    i.putExtra(AppConfig.selectedBookingTimeKey, selectedBookingTime);
                    i.putExtra("promoC",paymentCode);
                    i.putExtra("picloc",pickupLatLng);
                    // The chosen promo returns through onActivityResult with
                    // AppConfig.promoCodeRequest as the request code.
                    startActivityForResult(i, AppConfig.promoCodeRequest);
                    getActivity().overridePendingTransition(R.anim.slide_out_up_activity, R.anim.slide_out_activity);
                } else {
                    messageHelper.showToast(getResources().getString(R.string.invalid_promo_coop));
                }
            }
        });

        covidIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                imageSliderDialog.show();
                imageSliderDialog.closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        imageSliderDialog.hide();
                    }
                });
            }
        });


        sosIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                confirmAlertDialog.showAlert("Confirm SOS", "Are you sure, Need a emergency call");
                confirmAlertDialog.okButton.setText("YES");
                confirmAlertDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        confirmAlertDialog.hide();
                        // ACTION_DIAL only pre-fills the dialer; the user still has to press call.
                        // The dialer opens before the SOS request is sent.
                        Intent sosIntent = new Intent(Intent.ACTION_DIAL);
                        sosIntent.setData(Uri.parse("tel:" + 119));
                        startActivity(sosIntent);

                        // The alert is still sent when no fix is available, with 0.0, 0.0 as
                        // coordinates and clientMobileNumber as the place name.
                        Location sosLocation = googleMap != null ? googleMap.getMyLocation() : null;
                        double latitude = 0.0;
                        double longitude = 0.0;

                        if (sosLocation != null) {
                            System.out.println("RideNow Passenger HOME SOS location: " + sosLocation.getLatitude() + ", " + sosLocation.getLongitude());
                            latitude = sosLocation.getLatitude();
                            longitude = sosLocation.getLongitude();

                        } else { System.out.println("RideNow Passenger HOME SOS location: null"); }
                        new SosAlertTask(getActivity(),clientMobileNumber,latitude,longitude).execute();
                    }
                });

                confirmAlertDialog.cancelButton.setText("NO");
                confirmAlertDialog.cancelButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { confirmAlertDialog.hide(); } });
            }
        });


        hireShareIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String message = "Hey fellow, I'm riding with RideNow. You can track my ride using following link http://tracking.ridenow.example/etasharing/track.php?refno=" + activeBookingId + "\n";
                shareRideDetails(message);
            }
        });

        setupPaymentButton();
        updatePaymentLabel();
    }

    /**
     * Static fields are shared by every instance and keep their values when resetHome swaps in a
     * new fragment.
     */
    public static boolean isBookingActive;
    TextView durationText;
    TextView wagonREtaText;
    TextView cancelText;
    TextView bikeFareText;
    TextView bikeEtaText;
    public View dropAddressLayer;
    private GoogleApiClient googleApiClient;
    public View driverMarkerView;
    public LinearLayout leftPanel;
    public LinearLayout bottomContainer;
    ImageView cabImage;
    public String selectedAddress = "";
    String cabType = "";

    /**
     * Calls resetBooking, while ConfirmCancelClickListener calls resetBookingUi.
     */
    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetBooking();
        }
    }

    public void setPickupText(final String address) {

        // Views may only be touched on the UI thread, so this can be called from any thread. The
        // fragment must still be attached, or getActivity() is null.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pickupAddress = address;
                addressText.setText(address);
            }
        });
    }

    public void showDropMarker(final String address) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destinationAddress = address;
                // A null or empty address leaves the clear button and the map markers unchanged.
                if (destinationAddress != null && !destinationAddress.equals("")) {
                    dropAddressClearButton.setVisibility(View.VISIBLE);
                    destinationLabel.setText(destinationAddress);
                    Bitmap iconBitmap2 = com.obvarel.passenger.utill.Utill.createCustomMarker(getActivity(), destinationAddress, R.color.obvarel_green, R.mipmap.ic_drop_location_marker);
                    System.out.println("selected PlaceABC" + cabType);
                    System.out.println("selected PlaceEFG" + destinationAddress);
                    // The marker is added only after the map is ready and the icon has been built.
                    // dropLatLng must be set before this runs.
                    if (googleMap != null && iconBitmap2 != null) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(dropLatLng);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap2));
                        destinationMarker = googleMap.addMarker(markerOptions);
                    }
                }

            }
        });
    }


    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: 10 dp
        // at density 1.5 gives 15.5, which becomes 15, and 3 dp at 2.625 gives 8.375, which
        // becomes 8.
        return (int) (dp * density + 0.5f);
    }

    public void showMapControls() {
        // The first call, from initViews, comes before onMapReady has handed the map over.
        if (googleMap != null) {
            googleMap.getUiSettings().setScrollGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
        }
        myLocationIcon.setVisibility(View.VISIBLE);
        foodieIcon.setVisibility(View.VISIBLE);
        rateCardIcon.setVisibility(View.VISIBLE);
        favouriteIcon.setVisibility(View.VISIBLE);
    }

    public Bitmap createMarkerBitmap(String type, int drawableRes, int size, int height) {
        Bitmap bitmap;
        BookingDetails bookingDetails = sessionManager.getBookingDetails(type);
        if (bookingDetails != null) {
            System.out.println("pppppp" + bookingDetails.iconName);
            System.out.println("pppppp" + bookingDetails.localPath);
            // The stored localPath is read as an image file path. If the file is missing or
            // can't be decoded, decodeFile returns null and the resource fallback below is used.
            bitmap = BitmapFactory.decodeFile(bookingDetails.localPath);


            if (bitmap == null) {
                System.out.println("pppppp");
                bitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
        }
        // The result is scaled by screenDensity with filtering off. For example, size 40 and
        // height 50 at density 2.0 give an 80×100 px bitmap. drawableRes must decode to a bitmap,
        // because the result is scaled without a null check.
        return Bitmap.createScaledBitmap(bitmap, (int) (size * screenDensity), (int) (height * screenDensity), false);
    }

    public void resetHome() {

        HomeFragment homeFragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mainContainer, homeFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void openPaymentScreen() {

        PaymentFragment paymentFragment = new PaymentFragment(activeBookingId, vehicleType);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mainContainer, paymentFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    public void showSearchPanel() {
        isBookingActive = true;
        hideKeyboard();
        showMapControls();
        mapOverlayLayout.removeView(cancelButton);

        setupPickupViews();
        // The animation starts before the panel becomes visible, so it is shown from its first
        // frame.
        searchPanel.startAnimation(slideInAnim);
        searchPanel.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        // When no view has focus, getCurrentFocus returns null and the exception is swallowed, so
        // the call does nothing.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception IgnoredException) {
        }
    }

    public void setupDropAddressLayer() {
        // overlayView must not already have a parent, because addView throws on a child that is
        // already attached. This method therefore runs at most once per view.
        mapOverlayLayout.addView(overlayView, markerLayoutParams);
        dropAddressLayer = rootView.findViewById(R.id.drop_adress_layer);
        destinationLabel = rootView.findViewById(R.id.tv_dropAdress);
        destinationLabel.setTypeface(destinationLabel.getTypeface(), Typeface.BOLD);
        dropAddressLayer.setOnClickListener(new ButtonClickListener());
        destinationLabel.setText("Where are you going?");
        dropAddressClearButton = rootView.findViewById(R.id.drop_address_clear_later);
        // Clearing the drop address resets the whole booking.
        dropAddressClearButton.setOnClickListener(new CancelClickListener());

        // INVISIBLE keeps the button's layout space. showDropMarker makes it visible again once a
        // non-empty address arrives.
        dropAddressClearButton.setVisibility(View.INVISIBLE);
    }

    /**
     * These static fields are shared by every instance of the fragment. initViews overwrites them,
     * so they refer to the views and dialogs of the most recently initialized instance.
     * Static views are shared with other classes and are replaced each time a new view is built.
     */
    public static ImageView centerMarker;
    /**
     * Starts true and is set true again at the end of initViews.
     * Starts true and is set false once a place search result sets up a trip.
     */
    public static boolean initialized = true;
    public static RateCardDialog rateCardDialog = null;
    ImageView miniVanImage;
    ImageView miniTruckImage;
    ImageView drinkDriveImage, bikeImage;
    public LinearLayout rideEstimateBar;
    TextView driverEtaText;
    TextView textView_landMark;

    public View trafficAlertLayer;

    public String cardMask = "CA";

    public ForegroundColorSpan blueSpan;
    NetworkMonitor connectivityMonitor;
    public NetworkErrorDialog networkErrorDialog;

    public NotificationDialog notificationDialog;

    public TextView etaMessageTextView;
    public TextView estimateBikeText;

    public View dispatchBar;

    public String dropLocationHint = "Enter drop-location to estimate fare";

    // Vehicle model descriptions per cab type
    HashMap<Integer, String> vehicleModels = new HashMap<>();
    // Short vehicle labels per cab type
    HashMap<Integer, String> vehicleLabels = new HashMap<>();

    /**
     * Needs rootView to be inflated and the fragment to be attached, because getActivity() and
     * getResources() are used throughout. The map fragment must sit under R.id.map in the child
     * fragment manager, or the lookup is null and getMapAsync fails. MainActivity.navigationView
     * must also be set.
     */
    public void initViews() {

        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // Reset to false each time the views are built.
        hasLocation = false;
        carIcon = (ImageView) rootView.findViewById(R.id.img_car);
        vanAcImage = (ImageView) rootView.findViewById(R.id.img_vanac);
        tukImage = (ImageView) rootView.findViewById(R.id.img_tuk);
        ecoImage = (ImageView) rootView.findViewById(R.id.img_eco);
        miniImage = (ImageView) rootView.findViewById(R.id.img_mini);
        wagonRImage = (ImageView) rootView.findViewById(R.id.img_wagonr);
        cityImage = (ImageView) rootView.findViewById(R.id.img_city);
        truckImage = (ImageView) rootView.findViewById(R.id.img_truck);
        miniVanImage = (ImageView) rootView.findViewById(R.id.img_minivan);
        miniTruckImage = (ImageView) rootView.findViewById(R.id.img_minitruck);
        lorryImage = (ImageView) rootView.findViewById(R.id.img_lorry);
        drinkDriveImage = (ImageView) rootView.findViewById(R.id.img_DrinkDrive);
        bikeImage = (ImageView) rootView.findViewById(R.id.img_Bike);
        driverCabImage = (ImageView) rootView.findViewById(R.id.img_Driver);
        rideLaterCancelImage = (ImageView) rootView.findViewById(R.id.iv_rideLaterCancel);
        backButtonImage = (ImageView) rootView.findViewById(R.id.iv_back_button);
        cancelTripImage = (ImageView) rootView.findViewById(R.id.iv_cancelTrip);
        bookNowButton = (Button) rootView.findViewById(R.id.btn_next_button);
        bookButton2 = (Button) rootView.findViewById(R.id.btn_book_button);
        hireInfoImage = (ImageView) rootView.findViewById(R.id.iv_hireAndVehicleInfo);


        paymentTypeIcon = (ImageView) rootView.findViewById(R.id.iv_paymentType);

        paymentTypeIcon.setImageResource(R.mipmap.ic_payment_type);
        // Applies 7 dp on each side, converted to pixels for the current screen.
        paymentTypeIcon.setPadding(dpToPx(7), dpToPx(7), dpToPx(7), dpToPx(7));
        confirmVehicleImage = (ImageView) rootView.findViewById(R.id.img_vehicle_confirm);

        nextButton = (Button) rootView.findViewById(R.id.ride_later);
        notificationText = (TextView) rootView.findViewById(R.id.notification_1);
        etaMessageTextView = (TextView) rootView.findViewById(R.id.notification_2);
        tripNotificationText = (TextView) rootView.findViewById(R.id.notification_4);
        tripStatusLabel = (TextView) rootView.findViewById(R.id.tv_hireStatus);
        myLocationIcon = (ImageView) rootView.findViewById(R.id.ic_mylocation);
        foodieIcon = (ImageView) rootView.findViewById(R.id.ic_myfoodie);
        rateCardIcon = (ImageView) rootView.findViewById(R.id.ic_ratecard);
        rateCardAfterDispatchIcon = (ImageView) rootView.findViewById(R.id.iv_rateCardAfterDispatch);
        backToHomeIcon = (ImageView) rootView.findViewById(R.id.ic_backToHome);
        sosIcon = (ImageView) rootView.findViewById(R.id.iv_sos);
        covidIcon = (ImageView) rootView.findViewById(R.id.iv_covid);
        hireShareIcon = (ImageView) rootView.findViewById(R.id.iv_hireShare);
        favouriteIcon = (ImageView) rootView.findViewById(R.id.ic_favourite);
        ImageView ic_sos_icon = (ImageView) rootView.findViewById(R.id.ic_sos_icon);


        // Each icon passes its cab type code to VehicleSelectListener. The codes reuse AppConfig
        // constants, so they must stay distinct and match the keys in vehicleModels and
        // vehicleLabels. For example, carIcon selects cabTypeCar, which vehicleLabels labels
        // "Car".
        miniImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeMini));
        tukImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeTuk));
        drinkDriveImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeNoAlcohol));
        ecoImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeEco));
        wagonRImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeWagonR));
        truckImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeTruck));
        miniVanImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeMinivan));
        miniTruckImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeMiniTruck));
        lorryImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeLorry));
        vanAcImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeVanAc));
        cityImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeCity));
        carIcon.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeCar));
        bikeImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeYouRide));
        driverCabImage.setOnClickListener(new VehicleSelectListener(AppConfig.cabTypeYouDriver));


        myLocationWrapper = (View) rootView.findViewById(R.id.my_location_wrapper);
        rootView.findViewById(R.id.my_foodie_wrapper);
        rateCardWrapper = (View) rootView.findViewById(R.id.ratecard_wrapper);
        backWrapper = (View) rootView.findViewById(R.id.back_wrapper);
        favouriteWrapper = (View) rootView.findViewById(R.id.favorite_wrapper);
        // Both wrappers send their touches to this fragment's onTouch.
        favouriteWrapper.setOnTouchListener(this);
        sosWrapper = (View) rootView.findViewById(R.id.sos_wrapper);
        sosWrapper.setOnTouchListener(this);
        sosWrapper.setVisibility(View.GONE);



        // INVISIBLE keeps these icons' space in the layout, unlike sosWrapper, which is GONE and
        // takes none.
        sosIcon.setVisibility(View.INVISIBLE);
        covidIcon.setVisibility(View.INVISIBLE);
        hireShareIcon.setVisibility(View.INVISIBLE);



        cabTypeText = (TextView) rootView.findViewById(R.id.tv_car_mineta);

        vanAcEtaText = (TextView) rootView.findViewById(R.id.tv_vanac_mineta);

        tukEtaText = (TextView) rootView.findViewById(R.id.tv_tuck_mineta);
        driverTypeText = (TextView) rootView.findViewById(R.id.tv_DrinkDrive_mineta);
        ecoEtaText = (TextView) rootView.findViewById(R.id.tv_nano_mineta);
        miniEtaText = (TextView) rootView.findViewById(R.id.tv_mini_mineta);
        wagonREtaText = (TextView) rootView.findViewById(R.id.tv_wagonr_mineta);
        cityEtaText = (TextView) rootView.findViewById(R.id.tv_city_mineta);
        truckEtaText = (TextView) rootView.findViewById(R.id.tv_truck_mineta);
        miniVanEtaText = (TextView) rootView.findViewById(R.id.tv_minivan_mineta);
        miniTruckEtaText = (TextView) rootView.findViewById(R.id.tv_minitruck_mineta);
        lorryEtaText = (TextView) rootView.findViewById(R.id.tv_lorry_mineta);
        bikeEtaText = (TextView) rootView.findViewById(R.id.tv_Bike_mineta);
        driverEtaText = (TextView) rootView.findViewById(R.id.tv_Driver_mineta);
        notificationBar = rootView.findViewById(R.id.notification_bar);
        notificationBar.setVisibility(View.INVISIBLE);

        estimateTukText = (TextView) rootView.findViewById(R.id.tv_estimateTuk);
        estimateDrinkDriveText = (TextView) rootView.findViewById(R.id.tv_estimateDrinkDrive);
        estimateEcoText = (TextView) rootView.findViewById(R.id.tv_estimateNano);
        estimateMiniText = (TextView) rootView.findViewById(R.id.tv_estimateMini);
        estimateWagonRText = (TextView) rootView.findViewById(R.id.tv_estimateWagonR);
        estimateCityText = (TextView) rootView.findViewById(R.id.tv_estimateCity);
        estimateSedanText = (TextView) rootView.findViewById(R.id.tv_estimateSedan);
        estimateTruckText = (TextView) rootView.findViewById(R.id.tv_estimateTruck);
        estimateMiniVanText = (TextView) rootView.findViewById(R.id.tv_estimateMiniVan);
        estimateVanAcText = (TextView) rootView.findViewById(R.id.tv_estimateVanAc);
        estimateMiniLorryText = (TextView) rootView.findViewById(R.id.tv_estimateMiniLorry);
        estimateLorryText = (TextView) rootView.findViewById(R.id.tv_estimateLorry);
        estimateBikeText = (TextView) rootView.findViewById(R.id.tv_estimateBike);
        estimateDriverText = (TextView) rootView.findViewById(R.id.tv_estimateDriver);

        // Holds the fourteen estimate views in this order. The entries are the same views as the
        // individual fields, so text set through either shows in both.
        carTypeViews = new TextView[]{estimateTukText, estimateDrinkDriveText, estimateEcoText, estimateMiniText, estimateWagonRText, estimateCityText, estimateSedanText, estimateTruckText, estimateMiniVanText, estimateVanAcText, estimateMiniLorryText, estimateLorryText, estimateBikeText, estimateDriverText};


        bookButton = (Button) rootView.findViewById(R.id.ride_now);
        // Both confirm buttons use the same listener class, and each listener is given its own
        // button.
        bookButton.setOnClickListener(new ConfirmRideClickListener(bookButton));

        bookNowButton.setOnClickListener(new ConfirmRideClickListener(bookNowButton));





        promoCodeEntryText = (TextView) rootView.findViewById(R.id.tv_promocode);
        TextView tvPkg = (TextView) rootView.findViewById(R.id.tvPkg);

        promoCodeLabel = (TextView) rootView.findViewById(R.id.tv_paymentType);
        paymentText = (TextView) rootView.findViewById(R.id.tv_paySelectCash);
        payTypeImage = (ImageView) rootView.findViewById(R.id.iv_payTypeIMG);

        promoText = (TextView) rootView.findViewById(R.id.tv_paySelectPromcode);



        // Every helper dialog below is built against the current activity and replaced on each
        // initViews call.
        messageHelper = new CustomToast(getActivity());

        loadingHelper = new DetailsDialog(getActivity());

        cancelBookingLoader = new DetailsDialog(getActivity());
        rateCardLoader = new DetailsDialog(getActivity());

        loader = new DetailsDialog(getActivity());
        cancelLoader = new DetailsDialog(getActivity());

        addressHelper = new DetailsDialog(getActivity());
        new DetailsDialog(getActivity());



        bookingSheet = new PredispatchDialog(getActivity());

        networkErrorDialog = new NetworkErrorDialog(getActivity());

        confirmAlertDialog = new CustomAlertDialog(getActivity());

        forceCancelDialog = new CustomAlertDialog(getActivity());
        tripMessageDialog = new CustomAlertDialog(getActivity());

        // Replaces the static dialogs, so other instances now see the ones created here.
        rateCardDialog = new RateCardDialog(getActivity());

        driverImageDialog = new DriverImageDialog(getActivity());

        cancelReasonDialog = new CancelHireDialog(getActivity());

        apiService = new UpdateDialog(getActivity());

        notificationDialog = new NotificationDialog(getActivity());
        imageSliderDialog = new ImageSliderDialog(getActivity());

        searchPanel = (View) rootView.findViewById(R.id.inc_booknow_bar);
        bookingConfirmBar = (View) rootView.findViewById(R.id.inc_booking_confirm_bar);

        rootView.findViewById(R.id.inc_dispath_processing_bar);
        dispatchBar = (View) rootView.findViewById(R.id.inc_dispath_bar);


        rideLaterBarText = (TextView) rootView.findViewById(R.id.ride_later_bar);


        rideLaterBar = (LinearLayout) rootView.findViewById(R.id.lo_rideLaterBar);

        rideEstimateBar = (LinearLayout) rootView.findViewById(R.id.lo_rideEstimateBar);
        payTypeBar = (LinearLayout) rootView.findViewById(R.id.lo_payTypeBar);
        tukBox = (LinearLayout) rootView.findViewById(R.id.lo_tuk);
        drinkDriveLayout = (LinearLayout) rootView.findViewById(R.id.lo_DrinkDrive);
        ecoBox = (LinearLayout) rootView.findViewById(R.id.lo_nano);
        miniBox = (LinearLayout) rootView.findViewById(R.id.lo_mini);
        wagonRBox = (LinearLayout) rootView.findViewById(R.id.lo_wagonR);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.lo_city);
        carLayout = (LinearLayout) rootView.findViewById(R.id.lo_car);
        vanBox = (LinearLayout) rootView.findViewById(R.id.lo_vanAC);
        minivanBox = (LinearLayout) rootView.findViewById(R.id.lo_miniVan);
        miniTruckBox = (LinearLayout) rootView.findViewById(R.id.lo_miniTruck);
        lorryBox = (LinearLayout) rootView.findViewById(R.id.lo_lorry);
        truckBox = (LinearLayout) rootView.findViewById(R.id.lo_truck);
        bikeLayout = (LinearLayout) rootView.findViewById(R.id.lo_Bike);
        driverLayout = (LinearLayout) rootView.findViewById(R.id.lo_Driver);


        Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        mapOverlayLayout = (RelativeLayout) rootView.findViewById(R.id.map_cotent);


        LinearLayout panel_book_now = (LinearLayout) rootView.findViewById(R.id.book_now_panel);

        centerMarker = (ImageView) rootView.findViewById(R.id.img_mark);
        ImageView centerMarker2 = (ImageView) rootView.findViewById(R.id.img_mark2);

        shareButton = (View) rootView.findViewById(R.id.btn_share);

        dispatchDriverNameText = (TextView) rootView.findViewById(R.id.tv_disptchDriverName);
        fareText = (TextView) rootView.findViewById(R.id.tv_estimate_btn_panel);
        disclaimerText = (TextView) rootView.findViewById(R.id.tv_note_btn_panel);

        payTypeText = (TextView) rootView.findViewById(R.id.tv_payType);
        payTypeAfterDispatchText = (TextView) rootView.findViewById(R.id.tv_payTypeAfterDispatch);
        dispatchVehicleText = (TextView) rootView.findViewById(R.id.tv_dispatch_vehicle);
        initialKmText = (TextView) rootView.findViewById(R.id.tv_yogo_initial_km);
        firstKmFare = (TextView) rootView.findViewById(R.id.tv_yogo_initial_km_fair);

        afterKmLabel = (TextView) rootView.findViewById(R.id.tv_yogo_after_km);
        afterKmFare = (TextView) rootView.findViewById(R.id.tv_yogo_after_km_fair);
        minimumFareText = (TextView) rootView.findViewById(R.id.tv_yogo_waiting_fair);
        plateNumberText = (TextView) rootView.findViewById(R.id.tv_yogo_plate_no);
        vehicleIcon = (ImageView) rootView.findViewById(R.id.iv_vehicleType_ontheWay);

        locateButton = (ImageView) rootView.findViewById(R.id.iv_myLocationOW);
        trafficOnWayImage = (ImageView) rootView.findViewById(R.id.iv_trafficOW);

        dispatchRatingText = (TextView) rootView.findViewById(R.id.tv_dispatch_rating);

        cancelBookingButton = (Button) rootView.findViewById(R.id.btn_yogo_cancel_hire);
        cancelHireTsButton = (Button) rootView.findViewById(R.id.btn_yogo_cancel_hire_ts);
        callDriverButton = (Button) rootView.findViewById(R.id.btn_yogo_call_driver);
        RatingBar dispatchRating = (RatingBar) rootView.findViewById(R.id.rating_disptch);

        Button cancelButton = (Button) rootView.findViewById(R.id.btn_confirm_cancel);

        cancelButton.setOnClickListener(new ConfirmCancelClickListener());


        View promocodeLayout = (View) rootView.findViewById(R.id.promocode_layout);



        View paymentTypeLayout = (View) rootView.findViewById(R.id.lo_payment_type);

        landmarkLayer = (View) rootView.findViewById(R.id.landmark_layer_wrapper);

        TextView tv_estimatedFare = (TextView) rootView.findViewById(R.id.tv_estimatedFare);

        TextView tv_approximateTravelTime = (TextView) rootView.findViewById(R.id.tv_approximateTravelTime);

        profileImage = (CircleImageView) rootView.findViewById(R.id.profile_image_driver_dispatch);


        landmarkText = (TextView) rootView.findViewById(R.id.textView_landMark);


        // Marks the first drawer item as selected. The drawer menu must hold at least one item, or
        // getItem(0) throws.
        Menu menu = MainActivity.navigationView.getMenu();
        MenuItem menuItem = menu.getItem(0);
        menuItem.setChecked(true);



        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hsv);


        // Only six cab types get entries here. get() on either map returns null for every other
        // code, such as cabTypeEco from ecoImage.
        vehicleModels.put(AppConfig.cabTypeCar, "Toyota Prius/Axio(Hybrid)");
        vehicleModels.put(AppConfig.cabTypeVan, "Toyota KDH");
        vehicleModels.put(AppConfig.cabTypeTuk, "Bajaj RE/RESP/TVS");
        vehicleModels.put(AppConfig.cabTypeNoAlcohol, "Bajaj/TVS");
        vehicleModels.put(AppConfig.cabTypeMini, "Nano/Alto/Wagon-R");
        vehicleModels.put(AppConfig.cabTypeCity, "Toyota Aqua/Honda/Nissan Leaf");

        vehicleLabels.put(AppConfig.cabTypeCar, "Car");
        vehicleLabels.put(AppConfig.cabTypeVan, "Van");
        vehicleLabels.put(AppConfig.cabTypeTuk, "Tuk");
        vehicleLabels.put(AppConfig.cabTypeNoAlcohol, "DUI");
        vehicleLabels.put(AppConfig.cabTypeMini, "Mini");
        vehicleLabels.put(AppConfig.cabTypeCity, "City");


        // A new list is created on each initViews call and markerCount goes back to 0, so markers
        // from an earlier view are not counted.
        markers = new ArrayList<>();

        new ArrayList<>();


        markerCount = 0;



        // Highlight the leading "Enter drop-location" words of the hint
        defaultPriceText = new SpannableString(dropLocationHint);
        blueSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.google_blue_color));
        // The end index 19 is exclusive, so characters 0 to 18 are coloured: "Enter" (5) plus a
        // space (1) plus "drop-location" (13). If dropLocationHint changes, this number must
        // change with it, and an end past the text length makes setSpan throw.
        defaultPriceText.setSpan(blueSpan, 0, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        disclaimerText.setText(defaultPriceText);


        // Reset to "NA" so no earlier vehicle details remain in the shared AppConfig fields.
        AppConfig.estimatedFare = "NA";
        AppConfig.estimatedDuration = "NA";
        AppConfig.estimatedDistance = "NA";

        promocodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Promo codes are refused while paying with "CP", and the user only gets a toast.
                if(!paymentMethod.equals("CP")){
                    // The booking time sent is the moment of the click, passed as a Serializable
                    // Date together with booking type "RL".
                    Date selectedBookingTime = Calendar.getInstance().getTime();

                    Intent intent = new Intent(getActivity(), PromoCodeActivity.class);
                    intent.putExtra(AppConfig.selectedCabTypePcKey, vehicleType);
                    intent.putExtra(AppConfig.selectedBookingTypeKey, "RL");
                    intent.putExtra(AppConfig.selectedBookingTimeKey, selectedBookingTime);
                    intent.putExtra("promoC", paymentCode);
                    intent.putExtra("picloc", pickupLatLng);
                    // The result returns to this fragment with request code
                    // AppConfig.promoCodeRequest. pickupLatLng is sent as it stands at click time.
                    startActivityForResult(intent, AppConfig.promoCodeRequest);
                    // Called right after starting the activity so the custom animations apply to
                    // that transition.
                    getActivity().overridePendingTransition(R.anim.slide_out_up_activity, R.anim.slide_out_activity);
                }else{
                    messageHelper.showToast(getResources().getString(R.string.invalid_promo_coop));
                }

            }
        });

        paymentTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


        setupPickupViews();

        // Pixels per dp for this display, for example 2.0 on an xhdpi screen, where 10 dp is 20
        // px.
        screenDensity = getResources().getDisplayMetrics().density;



        // The destination is cleared and tracking stopped before showSearchPanel, so the search
        // panel starts with no drop location.
        destinationLatLng = null;
        dismissSnackbar();

        showSearchPanel();


        // Payment state goes back to its defaults, while paymentMethod and dropLocationCode keep
        // their current values.
        paymentCode = "NA";
        parcelPackage = "NA";
        cardMask = "CA";
        setPromoCode("NA");

        // Set last, so both flags become true only after every view, dialog and default above is
        // in place.
        initialized = true;
        isActive = true;
    }

    /**
     * Shared across fragment instances; fitMapToRoute dismisses any showing instance before
     * creating a new one.
     */
    public static AlertDialog gpsAlertDialog;

    private String bestProvider;

    /** Address label of the map center while choosing pickup. */
    TextView pickupAddressText;
    /** UI for promo code / payment label on map screen. */
    public TextView promoText;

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

    /** Loader dialog and feedback helper. */
    public DetailsDialog loader;
    /** Helper for showing GPS/settings alert dialogs. */
    public CustomAlertDialog confirmAlertDialog;

    /** Selected pickup and drop locations. */
    public LatLng pickupLatLng;
    /**
     * null means no destination chosen. fitMapToRoute then centers on the user instead of framing
     * a route.
     * Stays null until a drop is chosen. While null, or while either latitude or longitude is
     * zero, a vehicle click does not start a fare estimate.
     */
    public LatLng dropLatLng = null;

    /** Current booking status. */
    public String bookingStatus;
    /** Selected driver / cab. */
    public String cabDriver;
    public String cabNo = "";

    public CircleImageView profileImageView;
    /** Animation used to show destination/cancel panels. */
    Animation fadeInAnim;
    /** Location of the map center after the camera stops moving. */
    public Location centerLocation = null;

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

    /** Location manager & provider for reverse GPS. */
    private LocationManager locationManager = null;
    /** Set once the saved vehicle type has been selected after the first camera idle. */
    boolean initialVehicleSelected = false;

    /** Pickup marker and destination marker. */
    public Marker pickupMarker = null;

    /** Current map mode. */
    int mapMode = AppConfig.bookingTypeNow;
    /** Cached pickup / destination address strings. */
    String pickupAddress = "";
    /**
     * "CA" is the cash payment type, matching the default in loadSavedPreferences.
     */
    public String paymentMethod = "CA";
    public String bookingType = "NA";

    /**
     * While true, camera moves no longer update the pickup, its label, or the one-time vehicle
     * selection.
     */
    boolean isDestinationSearched = false;

    /** Shows the applied promo code, or the prompt to enter one for "NA". */
    public void setPromoCode(String code) {
        // "NA" is the sentinel for no promo code, and both branches store the code in promoCode. A
        // null code throws NullPointerException on equals.
        if (code.equals("NA")) {
            promoText.setText("Enter Code");
            promoCodeLabel.setTextColor(getResources().getColor(R.color.google_blue_color));
            promoCodeLabel.setText(" + Promo Code");
            promoCode = code;
        } else {
            promoText.setText(code);
            promoCode = code;
            promoCodeLabel.setTextColor(getResources().getColor(R.color.obvarel_green));
            promoCodeLabel.setText("Promo Code\n" + code);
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
                view = promoCodeEntryText;
                label = "Vardhana";
            } else {
                view = promoCodeEntryText;
                label = cardMask;
            }
        } else {
            view = promoCodeEntryText;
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
                    currentLocation = centerLocation;
                }
                // Address lookup runs only while googleApiClient is connected and in book-now
                // mode. Otherwise the pickup label keeps the "Fetching..." text set when the move
                // started.
                if (googleApiClient.isConnected()) {
                    if (centerLocation != null && mapMode == AppConfig.bookingTypeNow) {
                        startPickupAddressService();
                    }
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // The saved vehicle type is applied once, on the first idle before any destination
                // search. It defaults to cabTypeCar when nothing is saved, and any unrecognised
                // saved value falls back to tukImage. callOnClick runs that button's click
                // listener as if it were tapped.
                if (!isDestinationSearched && !initialVehicleSelected) {
                    // Select the saved vehicle type once, after the first camera idle.
                    int type = SecurePrefs.getInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeCar);
                    ImageView button;
                    if (type == AppConfig.cabTypeTuk) {
                        button = tukImage;
                    } else if (type == AppConfig.cabTypeEco) {
                        button = ecoImage;
                    } else if (type == AppConfig.cabTypeCar) {
                        button = carIcon;
                    } else if (type == AppConfig.cabTypeMini) {
                        button = miniImage;
                    } else if (type == AppConfig.cabTypeWagonR) {
                        button = wagonRImage;
                    } else if (type == AppConfig.cabTypeCity) {
                        button = cityImage;
                    } else if (type == AppConfig.cabTypeTruck) {
                        button = truckImage;
                    } else if (type == AppConfig.cabTypeMinivan) {
                        button = miniVanImage;
                    } else if (type == AppConfig.cabTypeVanAc) {
                        button = vanAcImage;
                    } else if (type == AppConfig.cabTypeYouRide) {
                        button = bikeImage;
                    } else if (type == AppConfig.cabTypeNoAlcohol) {
                        button = drinkDriveImage;
                    } else if (type == AppConfig.cabTypeLorry) {
                        button = lorryImage;
                    } else if (type == AppConfig.cabTypeYouDriver) {
                        button = driverCabImage;
                    } else if (type == AppConfig.cabTypeMiniTruck) {
                        button = miniTruckImage;
                    } else {
                        button = tukImage;
                    }
                    button.callOnClick();
                    initialVehicleSelected = true;
                } else if (isDestinationSearched) {
                    return;
                }
                showCars();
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
                        // replaces it through startPickupAddressService when the client is connected.
                        if (mapMode == AppConfig.bookingTypeNow && !isDestinationSearched) {
                            addressText.setText("Fetching...");
                        }
                    }
                });
            }
        });
        // Runs before the permission check, so the booking state is reset even when location
        // access is denied.
        bookingState = AppConfig.bookingStateIdle;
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
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setTiltGesturesEnabled(true);
        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getActivity()));
        // Returning true consumes the click, which suppresses the default camera move and info
        // window; the return value depends on marker.getTitle().
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return marker.getTitle() == null;
            }
        });
        // The camera is positioned before showCars runs.
        centerOnLastKnownLocation(getActivity());
        showCars();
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
                    } else if (alertDialog2 != null && alertDialog2.isShowing() && isAdded()) {
                        try { Thread.sleep(500); } catch (InterruptedException e) { return; }
                        continue;
                    }
                    flag = false;
                }
            }
        });
        thread.start();
    }

    /** Waits on a background thread until GPS is enabled, then dismisses the dialog. */
    public void showAlertDialog(final androidx.appcompat.app.AlertDialog alertDialog2) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean flag = true;
                while (flag) {
                    Activity activity = getActivity();
                    if (activity == null) break;
                    LocationManager locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                    boolean isGpsAvailable = false;
                    try {
                        // An exception from isProviderEnabled counts as GPS off, so polling
                        // continues. The loop ends once the GPS provider reports enabled, or once
                        // the fragment has left its activity.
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
                        if (alertDialog2 != null) {
                            alertDialog2.dismiss();
                        }
                        flag = false;
                    } else {
                        try { Thread.sleep(500); } catch (InterruptedException e) { return; }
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
        markerOptions.rotation((float) angle);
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
        bookNowOkFlag = SecurePrefs.getInt(getActivity(), AppConfig.isBookNowOkKey, 0);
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
        // Before the map is ready there is no camera to move.
        if (googleMap == null) {
            return;
        }
        // GpsTrackerService.lastLocation is preferred. Only when it is null is a fix taken from
        // the best provider, which may be a disabled one.
        Location location = GpsTrackerService.lastLocation;
        CameraPosition cameraPosition;
        CameraPosition.Builder builder;
        if (location != null) {
            builder = new CameraPosition.Builder();
            builder.target(new LatLng(location.getLatitude(),
                    location.getLongitude()));
            builder.zoom(AppConfig.defaultZoom);
            cameraPosition = builder.build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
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
                builder.zoom(AppConfig.defaultZoom);
                cameraPosition = builder.build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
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
                builder.zoom(AppConfig.defaultZoom);
                cameraPosition = builder.build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                // new Handler() binds to the calling thread's Looper, so this must run on a Looper
                // thread such as the main thread that delivers onMapReady.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        myLocationWrapper.startAnimation(fadeInAnim);
                        myLocationWrapper.setVisibility(View.VISIBLE);
                        rateCardWrapper.startAnimation(fadeInAnim);
                        rateCardWrapper.setVisibility(View.VISIBLE);
                        favouriteWrapper.startAnimation(fadeInAnim);
                        favouriteWrapper.setVisibility(View.VISIBLE);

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
                builder.zoom(AppConfig.defaultZoom);
                cameraPosition = builder.build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {

                        myLocationWrapper.startAnimation(fadeInAnim);
                        myLocationWrapper.setVisibility(View.VISIBLE);
                        rateCardWrapper.startAnimation(fadeInAnim);
                        rateCardWrapper.setVisibility(View.VISIBLE);
                        favouriteWrapper.startAnimation(fadeInAnim);
                        favouriteWrapper.setVisibility(View.VISIBLE);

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
                    builder.zoom(AppConfig.defaultZoom);
                    cameraPosition = builder.build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        myLocationWrapper.startAnimation(fadeInAnim);
                        myLocationWrapper.setVisibility(View.VISIBLE);
                        rateCardWrapper.startAnimation(fadeInAnim);
                        rateCardWrapper.setVisibility(View.VISIBLE);
                        favouriteWrapper.startAnimation(fadeInAnim);
                        favouriteWrapper.setVisibility(View.VISIBLE);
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
                        builder.zoom(AppConfig.defaultZoom);
                        cameraPosition = builder.build();
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                myLocationWrapper.startAnimation(fadeInAnim);
                                myLocationWrapper.setVisibility(View.VISIBLE);
                                rateCardWrapper.startAnimation(fadeInAnim);
                                rateCardWrapper.setVisibility(View.VISIBLE);
                                favouriteWrapper.startAnimation(fadeInAnim);
                                favouriteWrapper.setVisibility(View.VISIBLE);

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
                            builder.zoom(AppConfig.defaultZoom);
                            cameraPosition = builder.build();
                            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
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
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                    } catch (Exception ex) {
                        System.out.println("ObvaRel Passenger Google map padding too large error.");
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(dropLatLng);
                        builder.include(pickupLatLng);
                        LatLngBounds bounds = builder.build();
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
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
                        builder.zoom(AppConfig.defaultZoom);
                        cameraPosition = builder.build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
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
                        if (GpsMonitor.isGpsEnabled()) {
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
                    builder.zoom(AppConfig.defaultZoom);
                    cameraPosition = builder.build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }


        } else {
            // if map is not ready.
            moveCameraToCurrentLocation();
        }
    }
    TextView etaMinutesTextView;
    TextView updateLocationText;
    TextView exitText;
    BitmapDescriptor iconDescriptor;
    TextView rideLaterBarText;
    TextView etaValueTextView;
    public UpdateDialog updateDialog;
    public CustomAlertDialog alertDialog;
    public LinearLayout etaLayout;
    public LinearLayout carLayout;
    public LinearLayout bottomPanel2;
    ImageView locationGpsIcon;
    public TextView notificationText;
    public String categoryName = "";
    String addressTag = "HOME";
    String driverId = "";
    public int rideType = 0;

    public void setupPaymentButton() {

        paymentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YourPaymentsActivity.class);
                // The result comes back through onActivityResult with AppConfig.paymentRequest as
                // the request code.
                startActivityForResult(intent, AppConfig.paymentRequest);
                getActivity().overridePendingTransition(R.anim.slide_out_up_activity,
                        R.anim.slide_out_activity);
                // The payment label is restyled as soon as it is tapped, before the payments
                // screen returns.
                paymentText.setTextColor(getResources().getColor(R.color.obvarel_green));
                paymentText.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });
    }


    /**
     * The music stream is raised to its maximum on every call, even when no sound plays. The
     * player starts only when isPlaySound is true and the ringer is in normal mode.
     */
    public void playTone(boolean isPlaySound, int duration) {
        try {
            audioManager = (AudioManager) getActivity()
                    .getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager
                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0);
            if (isPlaySound && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                // The duration argument is passed to MediaPlayer.create as the raw resource to
                // play.
                tripTonePlayer = MediaPlayer.create(getActivity(), duration);
                tripTonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                tripTonePlayer.setVolume(100,
                        100);
                tripTonePlayer.setLooping(false);
                tripTonePlayer.start();
            }
        } catch (Exception e) {
            System.out
                    .println("ObvaRel Passenger HomeFragment playTripStatusTone error: "
                            + e.getMessage());
        }
    }

    public void setupPickupViews() {


        LayoutInflater layoutInflater = (LayoutInflater)
                context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bottomSheet2 = layoutInflater.inflate(R.layout.msg_location, null, false);
        bottomSheet2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1.0f));
        dropLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // When an action bar size is known, the drop sheet's top margin is 12 px less than it, so
        // 168 gives 156. Otherwise a fixed 120 px is used.
        int actionBarHeight = Utill.getActionBarSize(getActivity());
        if (actionBarHeight > 0) {
            actionBarHeight -= 12;
        } else {
            actionBarHeight = 120;
        }
        dropLayoutParams.setMargins(0, actionBarHeight, 0, 0);
        overlayView = layoutInflater.inflate(R.layout.msg_drop, null, false);
        overlayView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1.0f));
        markerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // These parameters place a view below R.id.pickupLocation with a 5 px top gap. They are
        // only prepared here, not applied.
        markerLayoutParams.addRule((RelativeLayout.BELOW), R.id.pickupLocation);
        markerLayoutParams.setMargins(0, 5, 0, 0);
        // bottomSheet2 must be in mapOverlayLayout before setupDropAddressLayer runs.
        mapOverlayLayout.addView(bottomSheet2, dropLayoutParams);
        setupDropAddressLayer();
        AppConfig.trueBoxed = Boolean.TRUE;

        addressText = (TextView) rootView.findViewById(R.id.tv_adress);
        addressText.setTypeface(addressText.getTypeface(), Typeface.BOLD);
        pickupAddressLayer = rootView.findViewById(R.id.pickup_adress_layer);
        rideLaterLayout = rootView.findViewById(R.id.lo_rideLater);

        favouriteIcon.setOnClickListener(new FavouriteClickListener());
        pickupAddressLayer.setOnClickListener(new DropLocationClickListener());

        rideLaterLayout.setOnClickListener(new RideLaterClickListener());


        // Shows "Fetching..." until a pickup address has been resolved.
        addressText.setText(pickupAddress.equals("") ? "Fetching..." : pickupAddress);
        // Each setup starts in book-now mode, and startRideLater switches it to the later mode.
        mapMode = AppConfig.bookingTypeNow;


    }

    //Set cash as payment method
    public void setCashPayment() {
        // Switching to cash clears the stored card selection to "NA", sets the payment type to
        // "CA" and clears the cooperate id to "NA".
        SecurePrefs.putInt(context2, AppConfig.selectedTokenLastCheckedKey, 0);
        SecurePrefs.putString(getActivity(),
                AppConfig.selectedCardMaskKey, "NA");
        SecurePrefs.putString(getActivity(),
                AppConfig.selectedTokenIdKey, "NA");
        SecurePrefs.putString(getActivity(),
                AppConfig.selectedPaymentTypeKey, "CA");

        SecurePrefs.putString(getActivity(),
                AppConfig.cooperateIdKey, "NA");
        paymentText.setText("CASH");


    }

    /**
     * Function to start ride later booking
     */
    public void startRideLater() {

        // googleMap.clear() is called only while no drop location has been chosen.
        if (dropLatLng == null) {
            googleMap.clear();
        }
        hasPickupMarker = true;
        myLocationWrapper.setVisibility(View.INVISIBLE);
        rateCardWrapper.setVisibility(View.INVISIBLE);
        favouriteWrapper.setVisibility(View.INVISIBLE);
        searchPanel.setVisibility(View.VISIBLE);
        bookButton2.setVisibility(View.VISIBLE);
        bookNowButton.setVisibility(View.GONE);

        // These flags are static, so every HomeFragment instance sees them switch to the
        // ride-later booking state.
        initialized = false;
        isBookingActive = true;
        mapMode = AppConfig.bookingTypeLater;
        hasMarkers = true;
        isLocationReady = true;
        if (vehicleType == AppConfig.cabTypeCar) {

            etaMessageTextView.setText("YoGo Cabs for Ride Later..!");

        } else if (vehicleType == AppConfig.cabTypeMini) {
            etaMessageTextView.setText("YoGo MINI for Ride Later..!");

        } else if (vehicleType == AppConfig.cabTypeTuk) {
            etaMessageTextView.setText("YoGo BUDGET for Ride Later..!");
        } else if (vehicleType == AppConfig.cabTypeCity) {
            etaMessageTextView.setText("YoGo CITY for Ride Later..!");
        } else if (vehicleType == AppConfig.cabTypeVan) {
            etaMessageTextView.setText("YoGo VAN for Ride Later..!");

        }

        // cardMask is reset to "CA" before setPaymentLabel runs, so the payment view starts from
        // this value on every ride-later entry.
        parcelPackage = "NA";
        cardMask = "CA";
        setPromoCode(paymentCode);
        setPaymentLabel(cardMask);
        // A fixed pickup marker is added only when the pickup, the map and the marker bitmap all
        // exist. The centre marker is hidden either way.
        if (pickupLatLng != null) {
            Bitmap pickupMarkerIcon = Utill.createCustomMarker(getActivity(), pickupAddress, R.color.font_blue, R.mipmap.ic_pickup_location_marker);
            if (googleMap != null && pickupMarkerIcon != null) {
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(pickupLatLng);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(pickupMarkerIcon));
                pickupMarker = googleMap.addMarker(markerOption);
            }
        }
        centerMarker.setVisibility(View.INVISIBLE);

        bookButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A drop location is required before any ride-type or distance check.
                if (dropLatLng == null) {
                    messageHelper.showToast("Please Enter Your Drop Location");
                    return;
                }
                // rideType decides the result: 0 rejects this category, 1 goes on to the distance
                // check, and any other value reports that ride later is not active.
                if (rideType == 0) {
                    messageHelper.showToast("Ride later not allowed for this category...");
                    return;
                }
                if (rideType == 1) {
                    Location location = new Location("");
                    location.setLatitude(pickupLatLng.latitude);
                    location.setLongitude(pickupLatLng.longitude);
                    Location location2 = new Location("");
                    location2.setLatitude(dropLatLng.latitude);
                    location2.setLongitude(dropLatLng.longitude);
                    float distance = location.distanceTo(location2);
                    System.out.println("ObvaRel Passenger HomeFragment distance to real loaction2: " + distance);
                    // Location.distanceTo returns metres, so the booking is sent only when pickup
                    // and drop are more than 200 m apart. For example, 150 m shows the
                    // same-location toast and resets the booking UI instead.
                    if (distance > 200) {
                        String clientName = prefs.getString(AppConfig.clientNameKey, "");
                        searchPanel.setVisibility(View.GONE);
                        String message = "Please wait...";
                        loadingHelper.showDetails(message);
                        landmarkText.setText("");
                        String voucherCode = SecurePrefs.getString(getActivity(),
                                AppConfig.addedVoucherKey, "");
                        // An empty stored voucher is sent to the booking task as "NA".
                        if (voucherCode.equals("") || voucherCode == null) {
                            voucherCode = "NA";
                        }
                        String cardToken = "NA";
                        String selectedCardMask = "NA";
                        // The stored card token and mask are read only for card payment ("CC").
                        // Any other method sends "NA" for both.
                        if (paymentMethod.equals("CC")) {

                            cardToken = SecurePrefs.getString(getActivity(),
                                    AppConfig.selectedTokenIdKey, "NA");
                            selectedCardMask = SecurePrefs.getString(getActivity(),
                                    AppConfig.selectedCardMaskKey, "NA");

                        }

                        // The loading dialog is shown and the search panel hidden before the task
                        // starts, so the task's callbacks are responsible for restoring the UI.
                        new ConfirmBookingTask(clientMobileNumber, pickupLatLng, defaultLatLng,
                                scheduledPickupTime, vehicleType, context2, clientName, paymentCode,
                                paymentMethod, parcelPackage, selectedCardMask, dropLatLng, voucherCode, pickupAddress,
                                destinationAddress, dropPlaceName, AppConfig.estimatedDistance, AppConfig.estimatedFare,
                                AppConfig.estimatedDuration, cardToken, clientCode,
                                promoCode).execute();
                    } else {
                        messageHelper.showToast("Pick and drop locations cannot be the same");
                        resetBookingUi();
                    }
                } else {
                    messageHelper.showToast("Ride later not activate at this moment...");
                }
            }
        });
        // Going back resets the booking UI and clears hasMarkers. The other ride-later flags set
        // above are left as they are.
        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBookingUi();
                hasMarkers = false;
            }
        });
    }


    public void setupRideLaterButton() {
        Button rideLaterButton = (Button) rootView.findViewById(R.id.ride_later);
        rideLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until a pickup location is known.
                if (pickupLatLng == null) {
                    return;
                }
                // Ride later opens only for the cabTypeCar and cabTypeMini vehicle types, and
                // only when serviceAreaBounds.contains accepts the pickup. Other types get a hint message
                // instead.
                if (vehicleType == AppConfig.cabTypeCar || vehicleType == AppConfig.cabTypeMini) {

                    if (AppConfig.serviceAreaBounds.contains(pickupLatLng)) {
                        Intent intent = new Intent(getContext(), RideLaterActivity.class);
                        startActivityForResult(intent, AppConfig.scheduleRequest);
                        getActivity().overridePendingTransition(R.anim.slide_out_up_activity,
                                R.anim.slide_out_activity);
                    } else {
                        showHint(notificationBar, notificationText, "Our Service not available in this region..!", errorAnim);
                    }
                } else if (vehicleType == AppConfig.cabTypeTuk) {

                    showHint(notificationBar, notificationText, "This service not available for this category..!", errorAnim);
                } else {
                    showHint(notificationBar, notificationText, "This service not available yet..!", errorAnim);
                }
            }
        });
    }


    /**
     * The directions request carries pickup and drop coordinates plus clientMobileNumber as the
     * clientMobile parameter, concatenated directly onto AppConfig.directionsUrl.
     */
    protected void fetchRoute(LatLng pickup, LatLng drop) {
        String beginUrl = AppConfig.directionsUrl + "lat=" + pickup.latitude + "&lng=" + pickup.longitude
                + "&droplat=" + drop.latitude + "&droplng=" + drop.longitude + "&clientMobile=" + clientMobileNumber;

        new DirectionsFetchTask().execute(beginUrl);
    }
    public static boolean isDispatchPaused;
    public static boolean isPollingPaused;
    GpsMonitor gpsChecker;
    ImageView adIcon;
    public ImageView mapDirectionIcon;
    public ImageView liveIcon;
    ImageView adCancelIcon;
    ImageView adCallIcon;
    public String paymentImageUrl = "NA";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConfig.searchLocationRequest) {

            // No data means the search was left without a choice; the map is not moved.
            if (data == null) {
                return;
            }
            addressText.setText(data.getStringExtra("address"));
            CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
            // Missing coordinates default to 0.0.
            cameraBuilder.target(new LatLng(data.getDoubleExtra("latitude"
                    , 0.0), data.getDoubleExtra("longitude", 0.0)));

            cameraBuilder.zoom(AppConfig.defaultZoom);
            CameraPosition cameraPosition = cameraBuilder.build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            return;
        }

        if (requestCode == AppConfig.scheduleRequest) {

            if (data != null) {

                String scheduleTimeText = data.getStringExtra("time");

                // An empty time leaves the screen unchanged but still ends handling.
                if (scheduleTimeText.length() > 0) {

                    rideLaterBarText.setText("Ride Schedule Time is " + scheduleTimeText);

                    rideLaterBar.setVisibility(View.VISIBLE);

                    // scheduledPickupTime holds the chosen schedule time text here.
                    scheduledPickupTime = scheduleTimeText;

                    startRideLater();
                }
                return;
            }

            // With no schedule result the bottom sheet view is enabled again so the user can
            // retry.
            rideLaterLayout.setEnabled(true);
            return;
        }

        if (requestCode == AppConfig.noActionRequest) {
            return;
        }

        if (requestCode == AppConfig.landmarkRequest) {

            if (data != null) {

                String landmarkText2 = data.getStringExtra("landmark");

                landmarkText.setText(landmarkText2);

                pickupLandmark = landmarkText2;

            }
            return;
        }

        if (requestCode == AppConfig.promoCodeRequest) {

            if (data != null) {

                paymentCode = data.getStringExtra("promocode");
                data.getStringExtra(AppConfig.selectedBookingTypeKey);

                setPromoCode(paymentCode);

            }
            return;
        }

        if (requestCode == AppConfig.parcelRequest) {
            if (data != null) {
                parcelPackage = data.getStringExtra("pkgadded");
                // A "NA" result keeps the current destination; any other value clears it.
                if (destinationAddress.equals("") && destinationAddress.equals(null) || parcelPackage.equals("NA"))
                {
                    return;
                }
                clearDestination();
            }
            return;
        }

        if (requestCode == AppConfig.pickupSearchRequest) {
            // A search left without a choice returns no data and changes nothing.
            if (data == null) {
                return;
            }
            String searchAddress = data.getStringExtra("address");
            // Only an empty "address" resets to the pickup address; a non-empty value is ignored
            // here.
            if (searchAddress.equals("")) {
                String pickAddress = data.getStringExtra("address_pick");
                if (pickAddress != null) {
                    pickupAddress = pickAddress;
                    System.out.println("Acme Rider  pickup Address " + pickupAddress);
                    pickAddress.equals("");
                }
                addressText.setText(pickupAddress);
                resetBooking();

            }
            return;
        }

        // Every request code other than placeSearchRequest is handled and returned inside this
        // block, so the code after it runs only for a place search result.
        if (requestCode != AppConfig.placeSearchRequest) {

            if (requestCode == AppConfig.paymentRequest) {
                if (data != null) {
                    clientCode = data.getStringExtra("cooperateID");
                    this.cardMask = data.getStringExtra("cardMask");

                    bookingType = data.getStringExtra("token");
                    paymentMethod = data.getStringExtra("paymentType");
                    promoCode = data.getStringExtra("remark");
                    paymentImageUrl = data.getStringExtra("img");
                    bookNowOkFlag = SecurePrefs.getInt(getActivity(), AppConfig.isBookNowOkKey, 0);

                    Glide.with(FacebookSdk.getApplicationContext()).load(paymentImageUrl).into(payTypeImage);

                    System.out.println("Acme Rider  HomeFragment ###### " + clientCode);

                    SecurePrefs.putString(getActivity(), AppConfig.cooperateIdKey, clientCode);

                    // paymentMethod can be null, so each type check guards against it; a null type
                    // changes no stored type and no label.
                    if (paymentMethod != null && paymentMethod.equals("CC")) {

                        SecurePrefs.putString(getActivity(), AppConfig.selectedPaymentTypeKey, "CC");
                        SecurePrefs.putString(getActivity(), AppConfig.selectedCardMaskKey, cardMask);
                        SecurePrefs.putString(getActivity(), AppConfig.selectedTokenIdKey, bookingType);
                        paymentText.setText("Card");
                    }

                    // A business payment clears the drop location code back to "NA" and the
                    // favourites list, and resets the promo label.
                    if (paymentMethod != null && paymentMethod.equals("CP")) {

                        promoCodeEntryText.setText("Enter Code");
                        promoText.setTextColor(getResources().getColor(R.color.google_blue_color));
                        promoText.setText(" + Promo Code");

                        dropLocationCode = "NA";

                        AppConfig.promoItems = null;

                        SecurePrefs.putString(getActivity(), AppConfig.selectedPaymentTypeKey, "CP");

                        paymentText.setText("Business");
                    }

                    if (paymentMethod != null && paymentMethod.equals("CA")) {

                        SecurePrefs.putString(getActivity(), AppConfig.selectedPaymentTypeKey, "CA");
                        paymentText.setText(cardMask);
                        return;
                    }
                }
                return;
            }

            if (requestCode == AppConfig.payTypeRequest && data != null) {

                paymentMethod = data.getStringExtra("pay_type");

                if (!paymentMethod.equals("CA") && !paymentMethod.equals("CC")) {
                    paymentMethod.equals("VO");
                }
            }
            return;
        }

        // A place search with no data changes nothing.
        if (data == null) {
            return;
        }

        // Overlay views from the previous step are removed before the confirm panel is shown.
        RelativeLayout relativeLayout = mapOverlayLayout;
        if (relativeLayout != null) {
            if (bottomSheet2 != null) {
                relativeLayout.removeView(bottomSheet2);
            }
            if (overlayView != null) {
                mapOverlayLayout.removeView(overlayView);
            }
        }
        MainActivity.toolbar.setVisibility(View.GONE);
        backWrapper.startAnimation(fadeInAnim);
        backWrapper.setVisibility(View.VISIBLE);
        searchPanel.startAnimation(slideInAnim);
        searchPanel.setVisibility(View.VISIBLE);
        centerMarker.setVisibility(View.INVISIBLE);
        myLocationWrapper.startAnimation(fadeOutAnimation);
        myLocationWrapper.setVisibility(View.GONE);
        rateCardWrapper.startAnimation(fadeOutAnimation);
        rateCardWrapper.setVisibility(View.GONE);
        favouriteWrapper.setVisibility(View.INVISIBLE);
        initialized = false;
        destinationLabel.setText("Fetching...");

        removeMapMarkers();
        clearDirections();
        hasPickupMarker = true;

        mapMode = AppConfig.bookingTypeLater;

        String pickAddress = data.getStringExtra("address_pick");

        double pickLatitude = data.getDoubleExtra("latitude_pick", 0.0);
        double pickLongitude = data.getDoubleExtra("longitude_pick", 0.0);

        System.out.println("Acme Rider  pickup Address " + pickAddress);

        if (pickAddress != null) {
            pickupAddress = pickAddress;
            System.out.println("Acme Rider  pickup Address " + pickupAddress);
            pickAddress.equals("");
        }
        addressText.setText(pickupAddress);

        // A missing extra reads as 0.0, so a zero in either coordinate keeps the previous
        // pickupLatLng; a real point on the equator, such as latitude 0.0 and longitude 36.8, is
        // treated the same way.
        if (pickLatitude != 0.0 && pickLongitude != 0.0) {
            pickupLatLng = new LatLng(pickLatitude, pickLongitude);
        }

        // "SKIP" means only the pickup point was chosen, without a drop location
        if (data.getStringExtra("address").equals("SKIP")) {

            addressText.setText(pickAddress);
            System.out.println("Acme Rider  pick Address " + pickAddress);
            payTypeBar.setVisibility(View.GONE);

            if (pickupLatLng != null) {

                // The pickup marker is drawn only when both the map and the marker bitmap exist.
                Bitmap pickupMarkerBitmap = Utill.createCustomMarker(getActivity(), pickupAddress, R.color.font_blue, R.mipmap.ic_pickup_location_marker);
                GoogleMap map = googleMap;
                if (map != null && pickupMarkerBitmap != null) {
                    MarkerOptions stopMarker = new MarkerOptions();

                    stopMarker.position(pickupLatLng);

                    stopMarker.icon(BitmapDescriptorFactory.fromBitmap(pickupMarkerBitmap));

                    pickupMarker = map.addMarker(stopMarker);
                }
            }

            // Unlike the marker, the camera moves even when the coordinates are 0.0, in which case
            // it centres on 0.0, 0.0.
            CameraPosition.Builder cb = new CameraPosition.Builder();
            cb.target(new LatLng(pickLatitude, pickLongitude));

            cb.zoom(AppConfig.defaultZoom);

            CameraPosition cameraPosition2 = cb.build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition2));

            // The pickup is set but the drop point is still to be chosen.
            inDestinationSelect = true;
            return;
        }

        payTypeBar.setVisibility(View.GONE);
        this.destinationAddress = data.getStringExtra("address");

        dropLatLng = new LatLng(data.getDoubleExtra("latitude", 0.0), data.getDoubleExtra("longitude", 0.0));
        destinationLocation = new Location("destination");
        destinationLocation.setLatitude(data.getDoubleExtra("latitude", 0.0));

        destinationLocation.setLongitude(data.getDoubleExtra("longitude", 0.0));
        dropPlaceName = data.getStringExtra("place");
        startDropAddressService();

        if (dropLatLng == null) {
            return;
        }

        inDestinationSelect = false;

        if (pickupLatLng != null) {

            Bitmap pickupMarkerBitmap = Utill.createCustomMarker(getActivity(), pickupAddress, R.color.font_blue, R.mipmap.ic_pickup_location_marker);
            GoogleMap map = googleMap;
            if (map != null && pickupMarkerBitmap != null) {
                MarkerOptions stopMarker = new MarkerOptions();

                stopMarker.position(pickupLatLng);

                stopMarker.icon(BitmapDescriptorFactory.fromBitmap(pickupMarkerBitmap));

                pickupMarker = map.addMarker(stopMarker);
            }
        }

        fetchRoute(pickupLatLng, dropLatLng);

        System.out.println("ttttt 1" + dropLatLng.toString());
        try {
            // The bounds cover both pickup and drop, so the camera shows the whole trip.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(dropLatLng);
            builder.include(pickupLatLng);
            LatLngBounds tripBounds = builder.build();
            Utill.setMapPadding(getActivity(), googleMap);
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(tripBounds, 0));
        } catch (Exception e) {
            // Retry with a fixed padding when the map padding does not fit the bounds
            System.out.println("Acme Rider Google map padding too large error.");
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(dropLatLng);
            builder.include(pickupLatLng);
            LatLngBounds tripBounds = builder.build();
            // The retry uses a fixed padding of 100 pixels around the bounds.
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(tripBounds, 100));

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        // Clearing first keeps repeated calls from adding the menu items twice.
        menu.clear();
        menuInflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
        optionsMenu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        String mainKeyAlias = null;

        // messageView is static; clearing it keeps a view from an earlier instance from being
        // removed or reused.
        messageView = null;

        context2 = getContext();
        sessionManager = new SessionManager(context2);

        try {
            // Gets the AES256-GCM master key from the Android Keystore, creating it on the first
            // call and reusing it after that. If this fails the alias stays null.
            mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            System.out.println("Acme Rider masterKeyAlias homefragment "+e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Acme Rider masterKeyAlias homefragment "+e);
            e.printStackTrace();
        }

        try {
            // Keys use AES256-SIV, which gives the same ciphertext for the same key name so
            // lookups still work; values use AES256-GCM.
            prefs = EncryptedSharedPreferences.create(

                    AppConfig.userDataKey,
                    mainKeyAlias,
                    FacebookSdk.getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException e) {
            System.out.println("Acme Rider EncryptedSharedPreferences homefragment "+e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Acme Rider EncryptedSharedPreferences homefragment "+e);
            e.printStackTrace();
        }
        if (prefs == null) prefs = SecurePrefs.open(FacebookSdk.getApplicationContext());

        // The stored client mobile value is the identifier passed to the startup tasks below; it
        // is read as an empty string if unset.
        clientMobileNumber = prefs.getString(AppConfig.clientMobileKey,"");

        // These flags are static and outlive any one fragment instance, so each new view resets
        // them to a fresh booking state.
        isDispatchPaused = false;
        isBookingActive = true;
        isPollingPaused = false;
        bookingInitiated = false;
        isTrackingVehicle = false;
        NonDispatchCheckingTask.lastCabNo = "";
        addressTag = "HOME";

        loadAnimations();
        buildApiClient();
        addressReceiver = new AddressResultReceiver(handler);
        initViews();

        setupClickListeners();
        enableNavMenuItems();

        updatePaymentLabel();
        connectivityMonitor = new NetworkMonitor(getActivity());
        gpsChecker = new GpsMonitor(getActivity(), getActivity());

        new ContextHolder(getActivity());
        initNetworkChecks();
        showCancelDialog();

        setBackKeyListener();
        // Cancelled before a new timer is scheduled, so a re-created view does not leave two
        // refresh timers running together.
        cancelRefreshTimer();

        setupRideLaterButton();

        refreshTask =  new PeriodicServiceCheckerTask();

        refreshTimer = new Timer(true);

        // The first run is after 5 seconds, then every 5 seconds at a fixed rate. Timer(true) runs
        // on a daemon thread, so the task runs off the main thread and does not keep the process
        // alive.
        refreshTimer.scheduleAtFixedRate(refreshTask, 5000L, 5000L);

        showAdvertisement();

        new PaymentTypeTask(context2, clientMobileNumber).execute();
        new RideSyncCallback(context2, clientMobileNumber).execute();
        new RecentLocationCallback(clientMobileNumber, context2).execute();
        new PushPopupTask(getActivity(), clientMobileNumber).execute();
        new IconDataTask(getActivity()).execute();

        FontApplier applier = new FontApplier(getActivity().getAssets(), "Arimo-Regular.ttf");
        applier.applyFont((ViewGroup) rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        cancelRefreshTimer();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // A view can be destroyed while the fragment stays on the back stack, so the timer is also
        // stopped here and not only in onDestroy.
        cancelRefreshTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cancel) {

            // Shown only when not already showing, so repeated taps do not stack dialogs.
            if(cancelDialog.isShowing() != true) {
                cancelDialog.show();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // Check location permission
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Errors while stopping the monitors are ignored so the pause always completes.
        try {
            GpsMonitor.stopMonitoring();
            NetworkMonitor.stopMonitoring();
        } catch (Exception error) {

        }
    }

    /**
     * These static views are one shared reference across all instances, and each new instance
     * overwrites them.
     */
    public static View myLocationWrapper;
    String deviceId = "";

    public ImageView chatImage, callImage, menuImage2;

    public RelativeLayout.LayoutParams markerParams;

    public static Marker vehicleTrackMarker;

    ImageView backArrowIcon;
    ImageView truckImage;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // This runs on every menu preparation. setOnClickListener replaces the previous listener
        // rather than adding one, so only the latest handlers are live.
        Button actionViewCancel = (Button) MenuItemCompat.getActionView(menu.findItem(R.id.action_cancel)).findViewById(R.id.btnCustomAction);
        actionViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelReasonDialog.show();

                cancelReasonDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // getCheckedRadioButtonId returns -1 when no reason is checked. No cancel
                        // request is sent until one is picked.
                        if (cancelReasonDialog.reasonGroup.getCheckedRadioButtonId() != -1) {

                            // For "other" the typed text is sent, trimmed, with a null text
                            // treated as "". Every other reason sends the dialog's selectedReason
                            // and otherReason as they are.
                            if (cancelReasonDialog.reasonType.equals("other")) {

                                selectedCancelReason = "Other";

                                if (cancelReasonDialog.otherReasonInput.getText() != null) {
                                    cancelComment = cancelReasonDialog.otherReasonInput.getText().toString().trim();
                                } else {
                                    cancelComment = "";
                                }

                            } else {
                                selectedCancelReason = cancelReasonDialog.selectedReason;
                                cancelComment = cancelReasonDialog.otherReason;
                            }

                            cancelBookingLoader.showDetails("Cancelling trip...");

                            // The request uses activeBookingId and vehicleType as they stand at the
                            // moment of the click.
                            new CancelBookingCallback(activeBookingId, Utill.getDeviceId(getActivity()),
                                    vehicleType,
                                    selectedCancelReason,
                                    cancelComment,
                                    "N", context2).execute();

                            cancelReasonDialog.hide();

                        } else {
                            messageHelper.showToast("Please select a reason...");
                        }

                    }
                });

                cancelReasonDialog.backButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cancelReasonDialog.hide();
                    }

                });

                // The keyboard's Done action repeats the confirm button's logic, so change both
                // together. It returns true only for IME_ACTION_DONE, so other editor actions keep
                // their default behaviour.
                cancelReasonDialog.otherReasonInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        boolean handled = false;

                        if (actionId == EditorInfo.IME_ACTION_DONE) {

                            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(cancelReasonDialog.otherReasonInput.getWindowToken(), 0);

                            if (cancelReasonDialog.reasonGroup.getCheckedRadioButtonId() != -1) {

                                if (cancelReasonDialog.reasonType.equals("other")) {

                                    selectedCancelReason = "Other";

                                    if (cancelReasonDialog.otherReasonInput.getText() != null) {
                                        cancelComment = cancelReasonDialog.otherReasonInput.getText().toString().trim();
                                    } else {
                                        cancelComment = "";
                                    }

                                } else {
                                    selectedCancelReason = cancelReasonDialog.selectedReason;
                                    cancelComment = cancelReasonDialog.otherReason;
                                }

                                cancelBookingLoader.showDetails("Cancelling trip...");

                                new CancelBookingCallback(activeBookingId, Utill.getDeviceId(getActivity()),
                                        vehicleType,
                                        selectedCancelReason,
                                        cancelComment,
                                        "N", context2).execute();

                                cancelReasonDialog.hide();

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
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            NetworkMonitor.startMonitoring();

            GpsMonitor.startMonitoring();
            // The alert flag is reset and the counter raised on every resume where permission is
            // held.
            gpsAlertShown = false;
            AppConfig.homeResumeCount++;
            // resumeAction works as a one-shot flag. The pickup address is refreshed once and the
            // flag cleared, so later resumes skip the refresh.
            if (AppConfig.resumeAction.equals("onBackPressed")) {
                updatePickupAddress();
                AppConfig.resumeAction = "";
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
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unlike onStart, this tolerates a client that was never built.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * A gesture on sosWrapper sets up the dialog once, on its release. Returning true consumes every
     * touch event this listener receives, for any view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v == sosWrapper && event.getAction() == MotionEvent.ACTION_UP) {
            confirmAlertDialog.showAlert("Confirm SOS", "Are you sure to alert?");

            confirmAlertDialog.okButton.setText("YES");

            confirmAlertDialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAlertDialog.hide();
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

            confirmAlertDialog.cancelButton.setText("NO");

            confirmAlertDialog.cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmAlertDialog.hide();
                }

            });
        }

        return true;

    }


    /**
     * mapData must not be empty, because get(0) on an empty list throws IndexOutOfBoundsException.
     * That exception, like any other here, is caught and leaves vehicleTrackMarker null. The pickup marker
     * is added to the googleMap field, not to gMap.
     */
    public void drawRouteMarkers(GoogleMap gMap, List<LatLng> mapData, Bitmap markerBitmap, int rotation) {

        try {
            gMap.clear();

            if (pickupLatLng != null) {
                Bitmap pickupMarkerBitmap = Utill.createCustomMarker(getActivity(),
                        pickupAddress, R.color.font_blue,
                        R.mipmap.ic_pickup_location_marker);

                if (googleMap != null && pickupMarkerBitmap != null) {
                    MarkerOptions mo = new MarkerOptions();
                    mo.position(pickupLatLng);
                    mo.icon(BitmapDescriptorFactory.fromBitmap(pickupMarkerBitmap));
                    pickupMarker = googleMap.addMarker(mo);
                }
            }

            MarkerOptions routeMarkerOptions = new MarkerOptions();
            routeMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            routeMarkerOptions.position(mapData.get(0));
            routeMarkerOptions.anchor(0.5f, 0.5f);
            routeMarkerOptions.flat(true);

            vehicleTrackMarker = gMap.addMarker(routeMarkerOptions);

            animateMarkerAlongPath(gMap, vehicleTrackMarker, mapData, false, rotation);

        } catch (Exception e) {
            // After any failure vehicleTrackMarker is null, so callers must null-check it before use.
            vehicleTrackMarker = null;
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
                        if (!MainActivity.drawerLayout.isDrawerOpen(Gravity.START)) {

                            // Nothing picked yet means no drop point, no markers and no
                            // destination selection in progress. In that state, or in booking
                            // state bookingStateTracking, back ends the whole process.
                            if (dropLatLng == null && !hasMarkers && !inDestinationSelect) {
                                System.exit(0);
                                return true;
                            }

                            if (bookingState == AppConfig.bookingStateTracking) {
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
                                myLocationWrapper.startAnimation(fadeInAnim);
                                myLocationWrapper.setVisibility(View.VISIBLE);

                                rateCardWrapper.startAnimation(fadeInAnim);
                                rateCardWrapper.setVisibility(View.VISIBLE);

                                backWrapper.startAnimation(fadeOutAnimation);
                                backWrapper.setVisibility(View.GONE);

                                MainActivity.toolbar.setVisibility(View.VISIBLE);

                                payTypeBar.setVisibility(View.VISIBLE);

                                mapMode = AppConfig.bookingTypeNow;

                                searchPanel.startAnimation(slideInAnim);
                                searchPanel.setVisibility(View.VISIBLE);

                                centerMarker.setVisibility(View.VISIBLE);

                                // The camera is recentred only when both the map and a current
                                // location exist. Otherwise it stays where it was.
                                if (googleMap != null && googleMap.getMyLocation() != null) {
                                    googleMap.clear();
                                    CameraPosition.Builder cb = new CameraPosition.Builder();
                                    cb.target(new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude()));
                                    cb.zoom(AppConfig.defaultZoom);
                                    CameraPosition cp = cb.build();
                                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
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

                        } else if (MainActivity.drawerLayout.isDrawerOpen(Gravity.START)) {
                            MainActivity.drawerLayout.closeDrawer(Gravity.START);
                        }

                    }
                }
                return false;
            }
        });


    }

    /**
     * Chooses the map bitmap for the current vehicleType. markerKey depends only on vehicleType,
     * e.g. a vehicleType of 3 gives "MAP3". Three types override the size with 24 x 54. Unknown
     * types fall back to mark_tuk at the default size.
     */
    public void buildVehicleMarkerIcon() {

        int resId;
        String markerKey;
        // Bike-type markers use a fixed size, all others the configured one
        int markerWidth = AppConfig.vehicleMarkerWidth;
        int markerHeight = AppConfig.vehicleMarkerHeight;

        if (vehicleType == AppConfig.cabTypeTuk) {
            resId = R.mipmap.mark_tuk;
            markerKey = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.cabTypeNoAlcohol) {
            resId = R.mipmap.no_alcohol_map;
            markerKey = "MAP" + vehicleType;
            markerWidth = 24;
            markerHeight = 54;
        } else if (vehicleType == AppConfig.cabTypeYouRide) {
            resId = R.mipmap.you_ride_map;
            markerKey = "MAP" + vehicleType;
            markerWidth = 24;
            markerHeight = 54;
        } else if (vehicleType == AppConfig.cabTypeYouDriver) {
            resId = R.mipmap.you_driver_map;
            markerKey = "MAP" + vehicleType;
            markerWidth = 24;
            markerHeight = 54;
        } else if (vehicleType == AppConfig.cabTypeEco) {
            resId = R.mipmap.mark_nano;
            markerKey = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.cabTypeMini) {
            resId = R.mipmap.mark_mini_2;
            markerKey = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.cabTypeCity) {
            resId = R.mipmap.mark_city_2;
            markerKey = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.cabTypeCar) {
            resId = R.mipmap.mark_car_2;
            markerKey = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.cabTypeVan) {
            resId = R.mipmap.mark_van;
            markerKey = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.cabTypeVanAc) {
            resId = R.mipmap.mark_van_ac;
            markerKey = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.cabTypeWagonR) {
            resId = R.mipmap.mark_wagonr;
            markerKey = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.cabTypeTruck) {
            resId = R.mipmap.mark_truck;
            markerKey = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.cabTypeMinivan) {
            resId = R.mipmap.mark_minivan;
            markerKey = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.cabTypeMiniTruck) {
            resId = R.mipmap.mark_minitruck;
            markerKey = "MAP" + vehicleType;
        } else if (vehicleType == AppConfig.cabTypeLorry) {
            resId = R.mipmap.mark_lorry;
            markerKey = "MAP" + vehicleType;
        } else {
            resId = R.mipmap.mark_tuk;
            markerKey = "MAP" + vehicleType;
        }

        Bitmap bitmap = createMarkerBitmap(markerKey, resId, markerWidth, markerHeight);
        vehicleMarkerBitmap = bitmap;
        markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);

    }

    /**
     * Must run before onStart, which uses the client unguarded. This fragment is registered with
     * the builder for both callback interfaces it implements.
     */
    synchronized void buildApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        googleApiClient = builder.build();
    }

    /**
     * Holds the same type-to-icon mapping as buildVehicleMarkerIcon, so keep the two in step. The branch
     * order differs around cabTypeMinivan, so if two AppConfig constants ever share a value, the
     * two methods can pick different icons.
     */
    public void prepareMarkerIcon() {

        if (vehicleType == AppConfig.cabTypeTuk) {
            markerResId = R.mipmap.mark_tuk;
        } else if (vehicleType == AppConfig.cabTypeNoAlcohol) {
            markerResId = R.mipmap.no_alcohol_map;
        } else if (vehicleType == AppConfig.cabTypeYouRide) {
            markerResId = R.mipmap.you_ride_map;
        } else if (vehicleType == AppConfig.cabTypeYouDriver) {
            markerResId = R.mipmap.you_driver_map;
        } else if (vehicleType == AppConfig.cabTypeEco) {
            markerResId = R.mipmap.mark_nano;
        } else if (vehicleType == AppConfig.cabTypeMini) {
            markerResId = R.mipmap.mark_mini_2;
        } else if (vehicleType == AppConfig.cabTypeCity) {
            markerResId = R.mipmap.mark_city_2;
        } else if (vehicleType == AppConfig.cabTypeCar) {
            markerResId = R.mipmap.mark_car_2;
        } else if (vehicleType == AppConfig.cabTypeMinivan) {
            markerResId = R.mipmap.mark_minivan;
        } else if (vehicleType == AppConfig.cabTypeVan) {
            markerResId = R.mipmap.mark_van;
        } else if (vehicleType == AppConfig.cabTypeVanAc) {
            markerResId = R.mipmap.mark_van_ac;
        } else if (vehicleType == AppConfig.cabTypeWagonR) {
            markerResId = R.mipmap.mark_wagonr;
        } else if (vehicleType == AppConfig.cabTypeTruck) {
            markerResId = R.mipmap.mark_truck;
        } else if (vehicleType == AppConfig.cabTypeMiniTruck) {
            markerResId = R.mipmap.mark_minitruck;
        } else if (vehicleType == AppConfig.cabTypeLorry) {
            markerResId = R.mipmap.mark_lorry;
        } else {
            markerResId = R.mipmap.mark_tuk;
        }

    }
    boolean isGpsOk, isNetworkOk;
    TextView statusLabel;
    public static androidx.appcompat.app.AlertDialog gpsDialog;
    /**
     * Both callbacks of MapUpdateTask iterate and clear this list, so it has to hold a list before
     * any such task reports back.
     */
    public List<Marker> markers = null;


    /**
     * Only builds the dialog and stores it in cancelDialog; the caller has to show it.
     */
    public void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context2);
        builder.setTitle("Cancel Booking");

        builder.setMessage("Are you sure want to cancel...?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                RelativeLayout _wrapper = (RelativeLayout) HomeFragment.this.rootView.findViewById(R.id.mainWrapper);
                HomeFragment.this.cancelBookingLoader.showDetails("Cancelling your booking...");
                // The cancel request is started before the dialog closes; its result arrives later
                // through CancelBookingCallback, while the progress message stays up.
                HomeFragment.this.new CancelBookingCallback(HomeFragment.activeBookingId, Utill.getDeviceId(HomeFragment.this.getActivity()), HomeFragment.this.vehicleType, "Other", "Cancel by app", "N", HomeFragment.this.context2).execute(new Void[0]);
                dialogInterface.dismiss();
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        this.cancelDialog = builder.create();
    }


    public void initNetworkChecks() {
        gpsChecker.setGpsListener(new GpsMonitor.GpsListener() {
            @Override
            public void onGpsDisabled(String reason) {
                try {
                    isGpsOk = false;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGpsDisabledDialog();
                        }
                    });
                } catch (Exception ex) {
                }
            }

            @Override
            public void onGpsEnabled(String reason) {
                // The GPS dialog is dismissed before the flag is set back, so the flag is true only
                // after the reset.
                dismissGpsDialog();
                isGpsOk = true;

            }
        });

        connectivityMonitor.setConnectivityListener(new NetworkMonitor.ConnectivityListener() {
            @Override
            public void onNetworkLost(String reason) {

                isNetworkOk = false;
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            networkErrorDialog.showError("Check Your Data Connection...");

                        }
                    });


                } catch (Exception ex) {
                    // Reached when the fragment is detached and getActivity() is null; the error
                    // is not shown.
                    System.out.println("ERROR-NETWORK-1000");

                }
            }

            @Override
            public void onNetworkAvailable(String reason) {

                isNetworkOk = true;
                networkErrorDialog.hide();
            }
        });


    }


    @Override
    public void onConnected(Bundle bundle) {
        this.locationRequest = LocationRequest.create();
        this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.locationRequest.setInterval(30000L);
        this.locationRequest.setFastestInterval(30000L);
        // If neither the fine nor the coarse check returns 0, no updates are requested. If a check
        // throws, the error is logged and updates are still requested.
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") != 0 &&
                    ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                return;
            }
        } catch (Exception paramBundle) {
            System.out.println("RideGo Passenger HomeFragment onConnected error: " + paramBundle.getMessage());
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(this.googleApiClient, this.locationRequest, this);
        // Can be null when no fix is known yet.
        this.lastLocation = LocationServices.FusedLocationApi.getLastLocation(this.googleApiClient);
    }

    /**
     * Does nothing when show is false.
     */
    public void showNotification(final String title, final String message, final boolean show) {
        if (show) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity(), "SinhaRide");
            Intent notificationIntent = new Intent(getActivity(), StateCheckerActivity.class);
            // With request code 0 and FLAG_CANCEL_CURRENT, any earlier pending intent for the same
            // activity is cancelled and replaced by this one.
            PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            final NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(message);
            builder.setSmallIcon(R.mipmap.ic_singha_logo);
            builder.setTicker(title);
            builder.setWhen(0L);
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentIntent(contentIntent);
            builder.setStyle(bigText);
            builder.setSmallIcon(R.mipmap.ic_singha_logo_32);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_singha_logo));
            builder.setContentText(message);
            final Notification notification = builder.build();
            final String NOTIFICATION_CHANNEL_ID = "SinhaRide";
            final NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O on, a notification without a registered channel is not shown, so the
            // channel is created before notify. Creating a channel with an existing id does not
            // add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String channelName = "CityTaxiPassenger";
                notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The fixed id 300 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(300, notification);
        }
    }


    public void fetchRideData() {

        // The task takes clientMobileNumber as it is at this moment; later changes do not reach it.
        NotificationDialogTask task = new NotificationDialogTask(this.getActivity(), clientMobileNumber);
        task.execute();


    }

    /**
     * Falls back to "CA" and "NA" when nothing is stored. paymentMethod and clientCode always take
     * the stored values, even when no label matches.
     */
    public void updatePaymentLabel() {
        String _pmethod = "CA";
        _pmethod = SecurePrefs.getString(getActivity(), AppConfig.selectedPaymentTypeKey, "CA");
        paymentMethod = _pmethod;
        clientCode = SecurePrefs.getString(getActivity(), AppConfig.cooperateIdKey, "NA");
        if (_pmethod.equals("CA")) {
            paymentText.setTextColor(getResources().getColor(R.color.obvarel_green));
            paymentText.setBackgroundColor(getResources().getColor(R.color.white));
            paymentText.setText("CASH");
        } else if (_pmethod.equals("CP")) {
            paymentText.setTextColor(getResources().getColor(R.color.obvarel_green));
            paymentText.setBackgroundColor(getResources().getColor(R.color.white));
            paymentText.setText("Business");
        } else if (_pmethod.equals("CC")) {
            paymentText.setTextColor(getResources().getColor(R.color.obvarel_green));
            paymentText.setBackgroundColor(getResources().getColor(R.color.white));
            paymentText.setText("Card");
        } else if (_pmethod.equals("VO")) {
            // voucher: the label is left unchanged
        }
    }

    public void showGpsDialog() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = false;
        boolean isNetworkEnabled = false;
        // A provider check that throws counts as disabled.
        try {
            isGpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            isNetworkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // A new dialog replaces the shared static one on every call, even when GPS is on and
        // nothing is shown.
        gpsDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext()).create();

        // only a disabled GPS provider triggers the dialog
        if (!isGpsEnabled) {
            // Not cancelable, so the settings button is the only way out. The result comes back
            // under GpsMonitor.LOCATION_SETTINGS_REQUEST.
            gpsDialog.setCancelable(false);
            gpsDialog.setTitle("GPS Disabled");
            gpsDialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));
            gpsDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GpsMonitor.LOCATION_SETTINGS_REQUEST);
                }
            });
            showAlertDialog(gpsDialog);
            gpsDialog.show();
        }
    }

    public void showAdvertisement() {
        boolean nt = Boolean.valueOf(SecurePrefs.getBoolean(getActivity(), AppConfig.newNotificationKey, false));
        if (nt) {
            String ntTitle = SecurePrefs.getString(getActivity(), AppConfig.notificationTitleKey, "");
            String ntBody = SecurePrefs.getString(getActivity(), AppConfig.notificationBodyKey, "");

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pushnotification_advertisement_layout);

            LinearLayout ok = dialog.findViewById(R.id.lo_exit);

            TextView txt = dialog.findViewById(R.id.nt_title);
            TextView body = dialog.findViewById(R.id.nt_body);
            txt.setText(ntTitle + "");
            body.setText(ntBody + "");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The flag is cleared once the dialog is shown, so a stored message appears only once
            // until a new one sets the flag again.
            SecurePrefs.putBoolean(getActivity(), AppConfig.newNotificationKey, false);
        }


    }


    /**
     * Runs only when the service area check on pickupLatLng passes. Any exception, for example
     * from a null pickup, is logged and nothing is loaded.
     */
    public void showCars() {
        try {
            if (AppConfig.serviceAreaBounds.contains(pickupLatLng)) {
                // From Honeycomb on, AsyncTask runs tasks one after another by default. The thread
                // pool executor lets the two lookups below run in parallel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new MapUpdateTask(pickupLatLng, vehicleType, Utill.getDeviceId(getActivity()), context2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    new MapUpdateTask(pickupLatLng, vehicleType, Utill.getDeviceId(getActivity()), context2).execute();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new VehicleSelectionTask(pickupLatLng, vehicleType, Utill.getDeviceId(getActivity()), context2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    new VehicleSelectionTask(pickupLatLng, vehicleType, Utill.getDeviceId(getActivity()), context2).execute();
                }
            } else {
                cabTypeText.setText("Loading");
                showHint(notificationBar, notificationText, "Our Service not available in this region...", errorAnim);
            }
        } catch (Exception er) {
            System.out.println("RideGo Passenger HomeFragment showCars error: " + er.getMessage());
        }
    }

    public void clearDirections() {
        // The polyline is static, so this removes a route drawn by any instance.
        if (routePolyline != null) {
            routePolyline.remove();
        }
    }

    // the given animation is not used; the fade-out animation always runs
    public void showHint(View parent, TextView target, String text, Animation anim) {
        parent.setVisibility(View.VISIBLE);
        target.setText(text);
        // A view with a running animation is still drawn while invisible. The text fades out and
        // stays hidden once the animation ends.
        parent.startAnimation(fadeOutAnim);
        parent.setVisibility(View.INVISIBLE);
    }


    /**
     * Clears only the destination. resetBooking also resets fare, vehicle and panel state.
     */
    public void clearDestination() {
        dropAddressClearButton.setVisibility(View.INVISIBLE);
        dropLatLng = null;
        destinationLocation = null;
        destinationAddress = "";
        dropPlaceName = "NA";
        destinationLabel.setText("Where are you going?");
        removeMapMarkers();
    }

    /**
     * Does nothing while a fare estimate runs, so all the drop, fare and panel state stays as it is.
     */
    public void resetBooking() {
        // clear drop data
        if (!AppConfig.isFareEstimating) {
            favouriteWrapper.setVisibility(View.VISIBLE);
            System.out.println("ttttt clearing drop");
            dropAddressClearButton.setVisibility(View.INVISIBLE);
            dropLatLng = null;
            destinationLocation = null;
            destinationAddress = "";
            dropPlaceName = "NA";
            destinationLabel.setText("Where are you going?");
            payTypeText.setText("");
            rideEstimateBar.setVisibility(View.GONE);

            payTypeBar.setVisibility(View.VISIBLE);

            Utill.hideAndClearViews(carTypeViews);
            fareText.setText("");
            disclaimerText.setText(defaultPriceText);
            // These values live in shared static config, so the reset is seen by every screen that
            // reads them.
            AppConfig.estimatedFare = "NA";
            AppConfig.estimatedDuration = "NA";
            AppConfig.estimatedDistance = "NA";

            // The discount goes back to zero so a fare for the next booking does not reuse the old
            // one.
            AppConfig.defaultDiscount = 0.0;
            AppConfig.discountIndex = 0;
            searchPanel.startAnimation(slideInAnim);
            searchPanel.setVisibility(View.VISIBLE);
            // addView throws if a view already has a parent. hasMarkers must be false only while
            // these two views are detached.
            if (!hasMarkers) {
                mapOverlayLayout.addView(bottomSheet2);
                mapOverlayLayout.addView(overlayView);
            }
            myLocationWrapper.startAnimation(fadeInAnim);
            myLocationWrapper.setVisibility(View.VISIBLE);
            rateCardWrapper.startAnimation(fadeInAnim);
            rateCardWrapper.setVisibility(View.VISIBLE);
            backWrapper.startAnimation(fadeOutAnimation);
            backWrapper.setVisibility(View.GONE);
            MainActivity.toolbar.setVisibility(View.VISIBLE);
            Utill.resetMapPadding(googleMap);
            mapMode = AppConfig.bookingTypeNow;
            // With a known location, the map is recentred on the existing pickup. Otherwise the
            // flags go back to their start values and the centre marker shows until a fix arrives.
            if (isLocationReady) {
                hasPickupMarker = true;
                removeMapMarkers();
                if (pickupLatLng != null && googleMap != null) {
                    CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
                    // A new LatLng is built from the pickup coordinates, so the camera target does
                    // not share the pickup object.
                    cameraBuilder.target((new LatLng(pickupLatLng.latitude, pickupLatLng.longitude)));
                    cameraBuilder.zoom(AppConfig.defaultZoom);
                    CameraPosition cameraPosition = cameraBuilder.build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            } else {
                hasPickupMarker = false;
                initialized = true;
                centerMarker.setVisibility(View.VISIBLE);
                removeMapMarkers();
            }

        }
    }

    /**
     * Icons pair with boxes by the image they receive in showSelectedVehicle, not by their names.
     * carIcon goes with carLayout, miniImage (mini) with miniBox, tukImage (tuk) with tukBox,
     * cityImage (city) with cityLayout, ecoImage (eco) with ecoBox, wagonRImage (wagonr) with
     * wagonRBox, truckImage (truck) with truckBox, miniVanImage (minivan) with minivanBox,
     * miniTruckImage (minitruck) with miniTruckBox, vanAcImage (van) with vanBox, lorryImage (lorry)
     * with lorryBox, drinkDriveImage (no_alcohol) with drinkDriveLayout, bikeImage (you_ride) with
     * bikeLayout, and driverCabImage (you_driver) with driverLayout.
     */
    ImageView iconImage;
    public LinearLayout vanBox,minivanBox,miniTruckBox,truckBox;



    /**
     * Starts at AppConfig.cabTypeCar, which showSelectedVehicle draws as the car icon filled and
     * carLayout bordered. The cab-type constants in AppConfig are all compared
     * against this one field, so their values must all differ. If two were equal, only the earlier
     * branch in showSelectedVehicle would ever run for that value.
     * <p>
     * vehicleType starts at AppConfig.cabTypeCar and is the type that ETA and vehicle responses
     * are compared against.
     * <p>
     * The default type is cabTypeCar, the same code carIcon selects and vehicleLabels labels
     * "Car".
     * <p>
     * Starts at the same constant the car branch assigns, so an untouched fragment behaves as if
     * the car were selected.
     */
    public int vehicleType=AppConfig.cabTypeCar;


    // Fills the icon of the selected vehicle type and borders its box; all others are shown empty.
    public void showSelectedVehicle(){

        // Every branch sets all fourteen icons and all fourteen box borders, not just the ones
        // that change, so the result never depends on the previous selection. A new vehicle box
        // must be added to every branch, or it keeps whatever image and border it showed last.
        if(vehicleType==AppConfig.cabTypeCar){
            carIcon.setImageResource(R.mipmap.car_fill_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_select_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeMini){
            miniImage.setImageResource(R.mipmap.mini_fill_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_select_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeTuk){
            tukImage.setImageResource(R.mipmap.tuk_fill_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_select_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeCity){
            cityImage.setImageResource(R.mipmap.city_fill_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_select_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeVan){
            carIcon.setImageResource(R.mipmap.car_empty_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeEco){
            ecoImage.setImageResource(R.mipmap.eco_fill);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);


            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_select_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);

        }
        else if(vehicleType== AppConfig.cabTypeWagonR){
            wagonRImage.setImageResource(R.mipmap.wagonr_fill);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);


            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_select_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeTruck){
            truckImage.setImageResource(R.mipmap.truck_fill);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_select_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeMinivan){
            miniVanImage.setImageResource(R.mipmap.minivan_fill);
            truckImage.setImageResource(R.mipmap.truck_empty);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_select_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeMiniTruck){
            miniTruckImage.setImageResource(R.mipmap.minitruck_fill);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_select_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeVanAc){
            vanAcImage.setImageResource(R.mipmap.van_fill_2);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_select_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeLorry){
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            lorryImage.setImageResource(R.mipmap.lorry_fill);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_select_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeNoAlcohol){
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_fill);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_select_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeYouRide){
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            driverCabImage.setImageResource(R.mipmap.you_driver_empty);
            bikeImage.setImageResource(R.mipmap.you_ride_fill);

            driverLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_select_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }
        else if(vehicleType== AppConfig.cabTypeYouDriver){
            vanAcImage.setImageResource(R.mipmap.van_empty_2);
            miniTruckImage.setImageResource(R.mipmap.minitruck_empty);
            miniVanImage.setImageResource(R.mipmap.minivan_empty);
            truckImage.setImageResource(R.mipmap.truck_empty);
            wagonRImage.setImageResource(R.mipmap.wagonr_empty);
            carIcon.setImageResource(R.mipmap.car_empty_2);
            miniImage.setImageResource(R.mipmap.mini_empty_2);
            tukImage.setImageResource(R.mipmap.tuk_empty_2);
            cityImage.setImageResource(R.mipmap.city_empty_2);
            ecoImage.setImageResource(R.mipmap.eco_empty);
            lorryImage.setImageResource(R.mipmap.lorry_empty);
            drinkDriveImage.setImageResource(R.mipmap.no_alcohol_empty);
            driverCabImage.setImageResource(R.mipmap.you_driver_fill);
            bikeImage.setImageResource(R.mipmap.you_ride_empty);

            driverLayout.setBackgroundResource(R.drawable.vehicle_select_border);
            bikeLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            drinkDriveLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            lorryBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            vanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniTruckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            minivanBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            truckBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            wagonRBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            ecoBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            cityLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
            tukBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            miniBox.setBackgroundResource(R.drawable.vehicle_unselect_border);
            carLayout.setBackgroundResource(R.drawable.vehicle_unselect_border);
        }

        // Runs after whichever branch matched. It also runs when vehicleType matches none of the
        // branches, and in that case no icon or border has been changed.
        showCars();

    }
    public static List<RideInfo> carTypes, serviceTypes;
    public TextView paymentTypeText;
    public TextView estimateMiniVanText;
    public TextView estimateVanAcText;
    TextView infoText;
    public DetailsDialog bookingManager2;
    TextView addressTextView;
    ImageView carVehicleIcon;

    /**
     * Loads a route and draws it; "respond" tells whether the reply carries OSM steps
     * or a Google directions XML document.
     */
    public class DirectionsFetchTask extends AsyncTask<String, Void, String> {
        ArrayList<LatLng> points;
        String respond = "";

        @Override
        protected String doInBackground(String... params) {
            String osmUrl = "";
            try {
                osmUrl = Utill.downloadUrl(params[0], context2);
                System.out.println("Acme Rider GetDirectionsByOSM doInBackground url: " + osmUrl);
            } catch (Exception exc) {
                System.out.println("Acme Rider GetDirectionsByOSM doInBackground error: " + exc.toString());
            }
            return osmUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Acme Rider GetDirectionsByOSM respond: " + result);
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    respond = jsonObj.getString("respond");
                    if (respond.equals("OSM")) {
                        AppConfig.defaultDiscount = jsonObj.getDouble("distance");
                        AppConfig.discountIndex = jsonObj.getInt("duration");
                        if (dropLatLng != null) {
                            routeReady = true;
                            if (!parcelPackage.equals("NA"))
                                parcelPackage = "NA";

                            AppConfig.isFareEstimating = true;
                            new FareEstimateTask(pickupLatLng, dropLatLng, vehicleType, getActivity(), clientMobileNumber, AppConfig.defaultDiscount, AppConfig.discountIndex).execute();
                        }

                        JSONArray steps = jsonObj.getJSONArray("steps");
                        final int len = steps.length();
                        points = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            final JSONObject point = steps.getJSONObject(i);
                            final double lat = point.getDouble("lat");
                            final double lng = point.getDouble("lon");
                            final LatLng position = new LatLng(lat, lng);
                            points.add(position);
                        }
                        if (routePolyline2 != null) {
                            routePolyline2.remove();
                        }
                        if (points.size() > 1) {
                            final PolylineOptions options = new PolylineOptions();
                            options.addAll(points);
                            routePolyline2 = googleMap.addPolyline(options);
                            routePolyline2.setTag("A");
                            drawRoute(routePolyline2);
                        }
                    } else if (respond.equals("GOOGLE")) {
                        final String xmlString = jsonObj.getString("xml_file");
                        final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                        builderFactory.setExpandEntityReferences(false);
                        final DocumentBuilder builder = builderFactory.newDocumentBuilder();
                        final java.io.StringReader reader = new java.io.StringReader(xmlString);
                        final org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource(reader);
                        final org.w3c.dom.Document document = builder.parse(inputSource);
                        final DirectionsXmlParser parser = new DirectionsXmlParser();
                        final ArrayList<LatLng> directionPoints = parser.getRoutePoints(document);

                        PolylineOptions rectLine = new PolylineOptions();
                        for (int i = 0; i < directionPoints.size(); i++) {
                            rectLine.add(directionPoints.get(i));
                        }

                        routePolyline2 = googleMap.addPolyline(rectLine);
                        routePolyline2.setTag("A");

                        drawRoute(routePolyline2);

                        parser.parseDocument(document);
                        AppConfig.defaultDiscount = parser.getDistance(document);
                        AppConfig.discountIndex = parser.getDuration(document);

                        if (dropLatLng != null) {
                            routeReady = true;
                            if (!parcelPackage.equals("NA"))
                                parcelPackage = "NA";
                            AppConfig.isFareEstimating = true;
                            new FareEstimateTask(pickupLatLng, dropLatLng, vehicleType, getActivity(), clientMobileNumber, AppConfig.defaultDiscount, AppConfig.discountIndex).execute();
                        }
                    }
                } catch (Exception exc) {
                    System.out.println("Acme Rider GetDirectionsByOSM respond error: " + exc.getMessage());
                }

            } else {
                messageHelper.showToast("Please check your network connection...");
            }
        }
    }

    public class NotificationDialogTask extends CheckAppUpdateTask {
        public NotificationDialogTask(Context mContext, String cType) {
            super(mContext, cType);
        }

        @Override
        public void onNoNetwork() {
            AppConfig.isSplashShown = false;
        }

        @Override
        public void onError() {
            AppConfig.isSplashShown = false;
        }

        @Override
        public void onSuccess() {
            AppConfig.isSplashShown = true;
            if (needUpdate.equals("Y")) {
                MainActivity.drawerToggle.setHomeAsUpIndicator(R.mipmap.ic_navigation_drawer_notification);

                if (updateFlag.equals("F")) {
                    apiService.dialog.setCancelable(false);
                    apiService.cancelButton.setVisibility(View.INVISIBLE);
                } else {
                    apiService.dialog.setCancelable(true);
                    apiService.cancelButton.setVisibility(View.VISIBLE);
                }
                apiService.showUpdate(updateHeader, updateMessage);
                apiService.updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        apiService.dismiss();
                        if (updateFlag.equals("F")) {
                            getActivity().finish();
                        }
                    }
                });
                apiService.cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        apiService.dismiss();
                    }
                });
            } else {
                MainActivity.drawerToggle.setHomeAsUpIndicator(R.mipmap.ic_navigation_drawer);
            }
        }

    }

    public class PushPopupTask extends ShowNotificationTask {
        public PushPopupTask(Context mContext, String cType) {
            super(mContext, cType);

        }

        @Override
        public void onPopupReady() {
            String pushId = SecurePrefs.getString(getActivity(), AppConfig.pushMsgIdKey, "0");
            if (!pushId.equals(notificationId)) {
                SecurePrefs.putString(FacebookSdk.getApplicationContext(), AppConfig.pushMsgIdKey, notificationId);
                SecurePrefs.putBoolean(FacebookSdk.getApplicationContext(), AppConfig.pushShownKey, false);
                SecurePrefs.putString(FacebookSdk.getApplicationContext(), AppConfig.pushNeedToShowKey, showPopup);
                SecurePrefs.putString(FacebookSdk.getApplicationContext(), AppConfig.pushTitleKey, popupTitle);
                SecurePrefs.putString(FacebookSdk.getApplicationContext(), AppConfig.pushMessageKey, popupMessage);
                SecurePrefs.putString(FacebookSdk.getApplicationContext(), AppConfig.pushImageUrlKey, popupImage);
                SecurePrefs.putString(FacebookSdk.getApplicationContext(), AppConfig.pushTypeKey, popupType);
                loadStoredSettings();
            }
        }

    }

    public class FareEstimateTask extends RideEstimateTask {
        public FareEstimateTask(LatLng source, LatLng destination, int status, Context context, String address, double defaultDiscount, int discountIndex) {
            super(source, destination, status, context, address, defaultDiscount, discountIndex);
        }

        @Override
        public void onEstimateFailed() {
            messageHelper.showToast("" + errorMessage);
        }

        @Override
        public void onEstimateSuccess() {
            BitmapDescriptorFactory.fromResource(R.mipmap.drop_marker_2);
            AppConfig.estimatedFare = apCost;
            AppConfig.estimatedDuration = eta;
            AppConfig.estimatedDistance = distanceKm;

            String pType = SecurePrefs.getString(getActivity(), AppConfig.selectedPaymentTypeKey, "CA");
            System.out.println("Acme Rider Homefragment pType " + pType);

            String paymentType = "";

            if (pType.equals("CA"))
                paymentType = "Cash";
            else if (pType.equals("CC"))
                paymentType = "Card";
            else if (pType.equals("CP"))
                paymentType = "Business";

            fareText.setText(apCost);
            disclaimerText.setText("Note: This is an approximate estimate. Actual cost may vary due to traffic and waiting time.");
            paymentText.setText(paymentType);
            rideEstimateBar.setVisibility(View.VISIBLE);
            estimateTukText.setText(estimate1);
            estimateDrinkDriveText.setText(estimate12);
            estimateBikeText.setText(estimate11);
            estimateDriverText.setText(estimate15);
            estimateEcoText.setText(estimate2);
            estimateMiniText.setText(estimate3);
            estimateWagonRText.setText(estimate4);
            estimateCityText.setText(estimate5);
            estimateSedanText.setText(estimate6);
            estimateTruckText.setText(estimate7);
            estimateMiniVanText.setText(estimate8);
            estimateVanAcText.setText(estimate10);
            estimateMiniLorryText.setText(estimate14);
            estimateLorryText.setText(estimate13);
            Utill.showViews(carTypeViews);
        }
    }

    private class PaymentTypeTask extends CardHistoryTask {
        public PaymentTypeTask(Context context, String regId2) {
            super(context, regId2);

        }

        @Override
        public void onError() {

        }

        @Override
        public void onLoaded() {
            carTypes = personalCards;
            serviceTypes = businessCards;
            System.out.println("Acme Rider HomeFragment DEFAULT_PAYMENT_TYPE");
            if (AppConfig.defaultPaymentType.equals("CP")) {
                System.out.println("Acme Rider HomeFragment CP");
                paymentText.setText("Business");
                Glide.with(FacebookSdk.getApplicationContext()).load(AppConfig.defaultPaymentTypeIcon).into(payTypeImage);
                loadSavedPreferences();
            }
            if (AppConfig.defaultPaymentType.equals("CC")) {
                System.out.println("Acme Rider HomeFragment CC");
                paymentText.setText("Card");
                Glide.with(FacebookSdk.getApplicationContext()).load(AppConfig.defaultPaymentTypeIcon).into(payTypeImage);
                loadSavedPreferences();
            }
            if (AppConfig.defaultPaymentType.equals("CA")) {
                System.out.println("Acme Rider HomeFragment CA");
                paymentText.setText("CASH");
                Glide.with(FacebookSdk.getApplicationContext()).load(AppConfig.defaultPaymentTypeIcon).into(payTypeImage);
                loadSavedPreferences();
            }
        }
    }

    private class ConfirmBookingTask extends BookingLaterTask {
        public ConfirmBookingTask(String car_type, LatLng source, LatLng destination, String pickupTime, int status, Context context, String customerPhone, String sCode, String TripPayType, String cardNo, String tdjID, LatLng destlatlong, String pickuploc, String dest, String barcodeNo, String lateHireDist, String lateHireSlab, String estdOdoout, String ccTokenId, String coupon_code, String sp_id, String promocode) {
            super(car_type, source, destination, pickupTime, status, context, customerPhone, scheduledPickupTime, sCode, TripPayType, cardNo, tdjID, destlatlong, pickuploc, dest, barcodeNo, lateHireDist, lateHireSlab, estdOdoout, ccTokenId, coupon_code, sp_id, promocode);
        }

        @Override
        public void onFinished() {
            if (lastAddress2.length() > 0) {
                mapOverlayLayout.removeView(driverMarkerView);
                lastAddress2 = "";
            } else {
                mapOverlayLayout.removeView(bottomSheet2);
                mapOverlayLayout.removeView(overlayView);
            }
            Menu menu = optionsMenu;
            googleMap.getUiSettings()
                    .setScrollGesturesEnabled(false);

            LayoutInflater inflatar = (LayoutInflater) context2
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            messageView = inflatar.inflate(R.layout.msg_confrm,
                    null, false);
            messageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));


            mapOverlayLayout.addView(messageView);
            showView(messageView);

            TextView tvConfrmMsg = (TextView) rootView.findViewById(R.id.tv_msg_conform);
            tvConfrmMsg.setText(message);
            bookingConfirmBar.setVisibility(View.GONE);
            Button okButton = (Button) rootView.findViewById(R.id.btn_msg_succss_ok);

            SuccessOkClickListener successOkClick = new SuccessOkClickListener();
            okButton.setOnClickListener(successOkClick);
            System.out.println("Acme Rider HomeFragment SuccessOkClick created 1 ");
            loadingHelper.hide();
        }
    }
    public static boolean isTripEnded;
    private static boolean showRoute;
    /**
     * Booking stage, using AppConfig constants: bookingStateIdle when idle, bookingStateAwaitingDispatch while waiting for
     * dispatch, bookingStateDispatched or bookingStateTracking once a driver is dispatched, and bookingStateAwaitingRating while waiting for
     * a rating.
     * Set back to AppConfig.bookingStateIdle when the success message is dismissed.
     */
    public static int bookingState;
    /**
     * Set only by the resync callback, so the rating screen opens once even when the server
     * reports the rating status on every poll.
     */
    public static boolean bookingInitiated;
    public static boolean isLocationLocked;
    public TextView tripStatusLabel;
    public View bookingPanel;
    boolean cancelAllowed;
    public ImageView tripDetailsIcon;
    /**
     * "NA" is the no-value marker, the same marker that onLogout writes for the cleared token.
     */
    public String parcelPackage = "NA";
    /**
     * Each alert flag is cleared after its first use, so the notification and tone for a trip
     * status fire once rather than on every tracking poll.
     */
    public boolean canShowOnWayAlert = true;

    private class RideSyncCallback extends BookingStatusTask {

        public RideSyncCallback(Context context, String bookingId) {
            super(context, bookingId);
        }

        /**
         * Rebuilds the screen for a booking the server already holds, branching on its status.
         */
        @Override
        public void onBookingDetails() {
            googleMap.clear();
            activeBookingId = bookingId;
            driverMarker = null;
            lastAddress = refNo;
            pickupAddress = clientAddress;
            myLocationIcon.setVisibility(View.INVISIBLE);
            foodieIcon.setVisibility(View.INVISIBLE);
            rateCardIcon.setVisibility(View.INVISIBLE);
            favouriteIcon.setVisibility(View.INVISIBLE);
            pickupLatLng = new LatLng(lat, lon);
            isLocationLocked = false;
            // The booking's own cab type stands; the saved type is not applied on the next idle.
            initialVehicleSelected = true;
            // Still searching for a driver. Cancelling from the menu stays off until dispatch.
            if (status == STATUS_NON_DISPATCH) {
                vehicleType = cabType;
                mapOverlayLayout.removeView(overlayView);
                bookingSheet.resume();
                bookingConfirmBar.setVisibility(View.GONE);
                dispatchBar.setVisibility(View.VISIBLE);
                bookingState = AppConfig.bookingStateAwaitingDispatch;
                cancelAllowed = false;
            } else if (status == STATUS_DISPATCH) {
                bookingConfirmBar.setVisibility(View.GONE);
                dispatchBar.setVisibility(View.VISIBLE);
                mapOverlayLayout.removeView(overlayView);
                driverId = cabNo;
                bookingState = AppConfig.bookingStateTracking;
                vehicleType = cabType;
                new DriverDetailsTask(driverId, vehicleType, context2).execute();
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
                bookingState = AppConfig.bookingStateAwaitingRating;
                cancelRefreshTimer();
                System.out.println("Booking id" + activeBookingId);
                if (!bookingInitiated) {
                    bookingInitiated = true;
                    openPaymentScreen();
                }
            }
            if (bottomSheet2 != null) {
                mapOverlayLayout.removeView(bottomSheet2);
            }
            // Centres the camera on the booking's pickup point.
            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
            cameraPositionBuilder.target(new LatLng(lat, lon));
            cameraPositionBuilder.zoom(AppConfig.defaultZoom);
            CameraPosition position = cameraPositionBuilder.build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
            pickupLatLng = new LatLng(lat, lon);
            if (pickupLatLng != null) {
                Bitmap bitmap = Utill.createCustomMarker(getActivity(), pickupAddress, R.color.font_blue, R.mipmap.ic_pickup_location_marker);
                if (googleMap != null && bitmap != null) {
                    pickupMarker = googleMap.addMarker(new MarkerOptions()
                            .position(pickupLatLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                }
            }
            hasPickupMarker = true;
            centerMarker.setVisibility(View.GONE);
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
        public void onBookingCancelled() {
            cancelRefreshTimer();
            bookingState = AppConfig.bookingStateIdle;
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
         * Moves to bookingStateDispatched and loads the dispatched driver's fare details.
         */
        @Override
        public void onDispatched() {
            driverId = cabNo;
            bookingState = AppConfig.bookingStateDispatched;
            new DriverDetailsTask(driverId, vehicleType, context2).execute();
        }

        /**
         * No driver yet. The next candidate driver is checked.
         */
        @Override
        public void onNonDispatched() {
            new DispatchingDriverTask(cabNo, vehicleType).execute();
        }
    }

    /**
     * Loads the dispatched driver into the driver panel, then hands the booking to tracking.
     */
    private class DriverDetailsTask extends DispatchDriverTask {

        public DriverDetailsTask(String cabNo, int cabType, Context context) {
            super(cabNo, sessionManager, cabType, context);
        }

        @Override
        public void onDriverReady() {
            bookingSheet.hide();
            dispatchDriverNameText.setText(displayName);
            dispatchVehicleText.setText(vehicleDescription);
            dispatchRatingText.setText(rating + "");
            plateNumberText.setText(regNoDisplay);
            initialKmText.setText(initialKm + "");
            firstKmFare.setText(fixAmount + "");
            afterKmFare.setText(perKmCharge + "");
            minimumFareText.setText(waitingCharge + "");
            // The call button dials driverMobileNumber and the photo dialog shows driverPhotoPath.
            driverMobileNumber = mobile;
            driverPhotoPath = imageUrl;
            Glide.with(context2).load(imageUrl).into(profileImage);
            bookingState = AppConfig.bookingStateTracking;
        }
    }

    /**
     * Shows the next candidate driver in the booking sheet while the booking is not dispatched.
     */
    private class DispatchingDriverTask extends NonDispatchDriverTask {

        public DispatchingDriverTask(String cabNo, int cabType) {
            super(cabNo, sessionManager, cabType);
        }

        @Override
        public void onDriverLoaded() {
            bookingSheet.driverNameText.setText(fullName);
            bookingSheet.plateNoText.setText(regNo);
            Glide.with(context2).load(imgUrl).into(bookingSheet.driverPhoto);
        }

        @Override
        public void onDriverError(String error) {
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
            bookingState = AppConfig.bookingStateIdle;
            cancelReasonDialog.hide();
            resetHome();
        }

        @Override
        public void onTracked() {
            // destinationLatLng is reused to hold the driver's current position. The distance
            // below is from the driver to the pickup point.
            destinationLatLng = position;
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
                    if (DriverStatusCallback.this.status.equals("AP")) {
                        getActivity();
                        tripNotificationText.setText("Driver arrived");
                        tripStatusLabel.setBackgroundColor(getResources().getColor(R.color.font_blue));
                        tripStatusLabel.setText("Driver arrived");
                        covidIcon.setVisibility(View.VISIBLE);
                        if (optionsMenu != null) {
                            optionsMenu.findItem(R.id.action_cancel).setVisible(true);
                        }
                        showNotification("MetroRide", "Your driver has arrived...", canShowArrivedAlert);
                        playTone(canShowArrivedAlert, R.raw.notification_sound);
                        canShowArrivedAlert = false;
                    } else if (DriverStatusCallback.this.status.equals("OW")) {
                        getActivity();
                        tripNotificationText.setText("Driver is " + minutes + " minutes away");
                        tripStatusLabel.setBackgroundColor(getResources().getColor(R.color.obvarel_light_green));
                        tripStatusLabel.setText("Accepted Trip");
                        covidIcon.setVisibility(View.VISIBLE);
                        if (optionsMenu != null) {
                            optionsMenu.findItem(R.id.action_cancel).setVisible(true);
                        }
                        showNotification("MetroRide", "Your driver is on the way...", canShowOnWayAlert);
                        playTone(canShowOnWayAlert, R.raw.notification_sound);
                        canShowOnWayAlert = false;
                    } else if (DriverStatusCallback.this.status.equals("TS")) {
                        getActivity();
                        // The cancel-hire dialog is closed only if it is showing.
                        if (cancelReasonDialog != null && cancelReasonDialog.dialog.isShowing()) {
                            cancelReasonDialog.hide();
                        }
                        tripNotificationText.setTextColor(getActivity().getResources().getColor(R.color.obvarel_green));
                        tripNotificationText.setText("RefNo : " + activeBookingId);
                        tripStatusLabel.setBackgroundColor(getResources().getColor(R.color.obvarel_green));
                        tripStatusLabel.setText("On Trip");
                        cancelBookingButton.setEnabled(false);
                        cancelBookingButton.setVisibility(View.GONE);
                        cancelHireTsButton.setVisibility(View.VISIBLE);
                        if (optionsMenu != null) {
                            optionsMenu.findItem(R.id.action_cancel).setVisible(false);
                        }
                        sosWrapper.setVisibility(View.VISIBLE);
                        hireShareIcon.setVisibility(View.VISIBLE);
                        covidIcon.setVisibility(View.VISIBLE);
                        hireInfoImage.setVisibility(View.VISIBLE);
                    } else if (DriverStatusCallback.this.status.equals("TF")) {
                        isTripEnded = true;
                        if (getActivity() != null) {
                            getActivity().setTitle("Trip End");
                        }
                        tripNotificationText.setText("RefNo : " + activeBookingId);
                        tripStatusLabel.setBackgroundColor(getResources().getColor(R.color.red));
                        tripStatusLabel.setText("Trip End");
                        bookingState = AppConfig.bookingStateAwaitingRating;
                        cancelRefreshTimer();
                        // A failure while dismissing the loading dialog is ignored so the rating
                        // screen still opens.
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {}
                        openPaymentScreen();
                    } else if (DriverStatusCallback.this.status.equals("CA")) {
                        cancelRefreshTimer();
                        bookingState = AppConfig.bookingStateIdle;
                        cancelReasonDialog.hide();
                        resetHome();
                        resetHome();
                        if (DriverStatusCallback.this.showMessage.equals("Y")) {
                            if (tripMessageDialog != null) {
                                tripMessageDialog.showAlert(DriverStatusCallback.this.heading, DriverStatusCallback.this.message);
                                tripMessageDialog.cancelButton.setVisibility(View.INVISIBLE);
                                tripMessageDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        tripMessageDialog.hide();
                                    }
                                });
                            }
                        }
                    } else {
                        tripNotificationText.setText("Driver is " + minutes + " minutes away");
                        tripStatusLabel.setBackgroundColor(getResources().getColor(R.color.obvarel_light_green));
                        tripStatusLabel.setText("Accepted Trip");
                    }
                    // The first fix draws the vehicle's marker; later fixes move it, or add it
                    // again when it could not be drawn.
                    if (!isTrackingVehicle) {
                        drawVehicleTrack();
                    } else {
                        if (vehicleTrackMarker != null) {
                            HomeFragment.animateMarkerAlongPath(googleMap, vehicleTrackMarker, routePoints, false, vehicleType);
                        } else {
                            drawRouteMarkers(googleMap, routePoints, markerBitmap, vehicleType);
                        }
                    }
                }
            });
        }
    }

    /**
     * Cancels a booking that is still being searched for, from the booking sheet.
     */
    private class CancelBookingCallback extends CancelBookingTask {

        public CancelBookingCallback(String bookingId, String deviceId, int cabType, String reasonCustomer, String remark, String flag, Context context) {
            super(bookingId, deviceId, cabType, reasonCustomer, remark, flag, context);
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
                cancelBookingLoader.hide();
                bookingSheet.hide();
                backWrapper.startAnimation(fadeOutAnimation);
                backWrapper.setVisibility(View.GONE);
                MainActivity.toolbar.setVisibility(View.VISIBLE);
                bookingSheet.cancelHireButton.setEnabled(true);
                bookingSheet.cancelHireButton.setVisibility(View.VISIBLE);
                bookingSheet.radarView.setVisibility(View.VISIBLE);
                bookingSheet.waveView.setVisibility(View.GONE);
                bookingSheet.findingLayout.setVisibility(View.VISIBLE);
                bookingSheet.cancellingLayout.setVisibility(View.GONE);
                cancelRefreshTimer();
                bookingState = AppConfig.bookingStateIdle;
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
            cancelBookingLoader.hide();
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
    public View confirmNowBar;
    public String driverPicture;
    public String driverComment = "";
    TextView tukEtaText;

    TextView cabTypeText;

    TextView payTypeText;

    public int fareKmCorrect = 0;
    String addressType = "HOME";
    String tripId = "";

    /**
     * Runs on the timer's thread, so anything that touches views or the map is posted with
     * runOnUiThread. Each bookingState gets its own polling call. bookingStateRequestPending skips every step,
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

            if (bookingState == AppConfig.bookingStateRequestPending) {
                return;
            }

            if (bookingState == AppConfig.bookingStateAwaitingDispatch) {

                System.out.println("ObvaRel Passenger PeriodicServiceCheckerTask DISPATCH_WITH_CAB cab id: " + activeBookingId);

                if(isDispatchPaused || NetworkUtils.getConnectionType(getActivity()) == NetworkUtils.UNKNOWN_TYPE) {
                    //Nothing
                } else if(pickupLatLng != null) {
                    new NonDispatchCallback(activeBookingId, vehicleType, pickupLatLng.latitude, pickupLatLng.longitude, context2).execute();
                } else {
                    // With no pickup point known yet, the request still goes out with 0.0, 0.0 as
                    // coordinates.
                    new NonDispatchCallback(activeBookingId, vehicleType, 0.0, 0.0, context2).execute();
                }
            } else if (bookingState == AppConfig.bookingStateDispatched) {
                new DriverDetailsTask(driverId, vehicleType, context2).execute();
            } else if (bookingState == AppConfig.bookingStateTracking) {

                // Driver polling needs a non-empty driverId and a connection, and it stops while
                // paused.
                if(isPollingPaused || driverId == null || driverId.equals("")) {
                    //Nothing
                } else if(NetworkUtils.getConnectionType(getActivity()) == NetworkUtils.UNKNOWN_TYPE) {
                    //Nothing
                } else {
                    new DriverStatusCallback(driverId, activeBookingId, vehicleType, context2).execute();
                }
            } else if (bookingState == AppConfig.bookingStateIdle) {

                if(NetworkUtils.getConnectionType(getActivity()) == NetworkUtils.UNKNOWN_TYPE) {
                    //Nothing
                } else {
                    // The sync call runs on every tick. The map work posted below only does
                    // something on ticks where markerCount is 1.
                    new RideSyncCallback(context2, pickupLandmark).execute();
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

                // This runs on every bookingStateIdle tick, even when there is no network connection.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (Utill.getLocationMode(getActivity()) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY && GpsMonitor.isGpsEnabled()
                                && !gpsAlertShown && AppConfig.homeResumeCount % 8 == 0) {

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
            } else if(bookingState == AppConfig.bookingStateAwaitingRating) {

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
            if (lastEtaText.equals("")) {
                return;
            }

            parcelPackage = "NA";

            setPromoCode(paymentCode);
            setPaymentLabel(cardMask);

            // Outside the service area only the hint is shown. The map and panels stay as they
            // are.
            if (!AppConfig.serviceAreaBounds.contains(pickupLatLng)) {
                showHint(notificationBar, notificationText, "Our Service not available in this region..!", errorAnim);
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

                myLocationWrapper.startAnimation(fadeOutAnimation);
                myLocationWrapper.setVisibility(View.GONE);

                rateCardWrapper.startAnimation(fadeOutAnimation);
                rateCardWrapper.setVisibility(View.GONE);

                favouriteWrapper.startAnimation(fadeOutAnimation);
                favouriteWrapper.setVisibility(View.GONE);

                searchPanel.setVisibility(View.GONE);

                isBookingActive = false;
                isBookingActive2 = true;

                // Disabled so that the same booking cannot be started twice while the request is
                // pending.
                pickupAddressLayer.setEnabled(false);
                rideLaterLayout.setEnabled(false);

                bookingStatus = "RN";

                // The message depends on the vehicle type. "Await Dispatch" is shown without
                // "away". Any type not listed leaves the previous text in place.
                if(vehicleType == AppConfig.cabTypeCar) {
                    if (lastEtaText.equals("Await Dispatch")) {
                        etaMessageTextView.setText("Your YoGo Cab is " + lastEtaText + "...");
                    } else {
                        etaMessageTextView.setText("Your YoGo Cab is " + lastEtaText + " away...");
                    }
                } else if(vehicleType == AppConfig.cabTypeTuk) {
                    etaMessageTextView.setText("Your YoGo Tuk is " + lastEtaText + " away...");
                } else if(vehicleType == AppConfig.cabTypeNoAlcohol) {
                    etaMessageTextView.setText("Your YoGo Assist Driver is " + lastEtaText + " away...");
                } else if(vehicleType == AppConfig.cabTypeCity) {
                    etaMessageTextView.setText("Your YoGo City Cab is " + lastEtaText + " away...");
                } else if(vehicleType == AppConfig.cabTypeMini) {
                    etaMessageTextView.setText("Your YoGo Mini Cab is " + lastEtaText + " away...");
                } else if(vehicleType == AppConfig.cabTypeVan) {
                    if (lastEtaText.equals("Await Dispatch")) {
                        etaMessageTextView.setText("Your YoGo Van is " + lastEtaText + "...");
                    } else {
                        etaMessageTextView.setText("Your YoGo Van is " + lastEtaText + " away...");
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

    TextView
            driverTypeText,
            destinationLabel;
    /**
     * searchPanel and mapOverlayLayout are static, so every HomeFragment instance shares them.
     */
    public static View
            searchPanel;
    public View
            cancelButton;
    public static RelativeLayout
            mapOverlayLayout;
    public LinearLayout
            cardOption;
    Button
            bookButton;
    public Button
            bookNowButton;
    ImageView
            carIcon;
    public ImageView
            driverCabImage;
    public Location
            currentLocation =
            null;
    View
            rootView;
    public DetailsDialog
            addressHelper;
    public CustomToast
            messageHelper;
    public UpdateDialog
            apiService;
    /**
     * Static, so the value is shared by every instance and outlives a recreated fragment for as
     * long as the process runs.
     */
    public static boolean
            gpsAlertShown;
    boolean
            hasLocation =
            false,
            hasPickupMarker =
            false;
    public CancelHireDialog
            cancelReasonDialog;
    public int
            retryCount = 0;
    public RelativeLayout.LayoutParams
            markerLayoutParams;
    Context
            context2;
    Animation
            slideInAnim;
    Bitmap
            markerBitmap;
    private LocationRequest
            locationRequest;
    private GoogleApiClient
            apiClient;
    private GoogleMap
            map;
    Snackbar
            snackbar;
    String
            clientMobileNumber = "",
            driverMobileNumber = "";
    /**
     * "NA" is both the default payment code and the value shown when no favourite entry matches
     * the selected type.
     * "NA" marks an unset code. While paymentMethod is "CP", the promo code screen cannot be
     * opened.
     */
    public String
            paymentCode = "NA";

    public int mapPadding;


    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The drop picker receives currentLocation's coordinates as the pickup. Its result
            // returns under request code AppConfig.placeSearchRequest.
            if (currentLocation != null) {
                if (Utill.isWithinServiceArea(currentLocation.getLatitude(), currentLocation.getLongitude())) {
                    Intent intent = new Intent(getActivity(), PickLocationActivity2.class);
                    intent.putExtra("from", "drop");
                    intent.putExtra("pick_location", pickupAddress);
                    intent.putExtra("pick_lat", currentLocation.getLatitude());
                    intent.putExtra("pick_lon", currentLocation.getLongitude());
                    startActivityForResult(intent, AppConfig.placeSearchRequest);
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
                // mapPadding and rideType take the task's dropFlag and rideLaterFlag values, but only for a
                // response matching vehicleType.
                mapPadding = dropFlag;
                rideType = rideLaterFlag;
                // The gray background marks a type that does not allow ride later.
                int bgDrawable = (rideType == 1) ? R.drawable.book_now_button_style : R.drawable.book_now_button_gray_style;
                rideLaterLayout.setBackgroundResource(bgDrawable);

                System.out.println("CityRide Client vehicleSelect "+vehicleType);
                System.out.println("CityRide Client vehicleSelect "+AppConfig.promoItems);

                // Promo code retrieval
                boolean showNA = false;
                JSONArray favouriteArray = AppConfig.promoItems;
                if (favouriteArray != null) {
                    for (int i = 0; i < favouriteArray.length(); i++) {
                        try {
                            JSONObject favouriteObj = favouriteArray.getJSONObject(i);
                            String tempHomeAddress = favouriteObj.getString("Code");
                            System.out.println("CityRide Client PromoAdapter onBindViewHolder tempCode " + tempHomeAddress + "/" + vehicleType);

                            if (tempHomeAddress.equals(String.valueOf(vehicleType))) {
                                showNA = false;
                                setPromoCode(paymentCode);
                                break;
                            } else {
                                showNA = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (showNA) {
                        setPromoCode("NA");
                    }
                }

                if (vehicleType== AppConfig.cabTypeCar)
                {
                    cabTypeText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.cabTypeTuk)
                {
                    tukEtaText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.cabTypeNoAlcohol)
                {
                    driverTypeText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.cabTypeYouRide)
                {
                    bikeEtaText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.cabTypeYouDriver)
                {
                    driverEtaText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.cabTypeEco)
                {
                    ecoEtaText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.cabTypeMini)
                {
                    miniEtaText.setText(etaOriginal + "");

                }else if (vehicleType== AppConfig.cabTypeCity)
                {
                    cityEtaText.setText(etaOriginal + "");

                }else if (vehicleType== AppConfig.cabTypeWagonR)
                {
                    wagonREtaText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.cabTypeTruck)
                {
                    truckEtaText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.cabTypeMinivan)
                {
                    miniVanEtaText.setText(etaOriginal + "");

                }else if (vehicleType== AppConfig.cabTypeMiniTruck)
                {
                    miniTruckEtaText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.cabTypeVanAc)
                {
                    vanAcEtaText.setText(etaOriginal + "");
                }else if (vehicleType== AppConfig.cabTypeLorry)
                {
                    lorryEtaText.setText(etaOriginal + "");
                }


                // lastEtaText is updated only for a response matching vehicleType.
                lastEtaText = etaOriginal;
                // This is an exact string match on the ETA text. Any other value, including an
                // empty string, enables booking.
                if (!lastEtaText.equals("No Vehicles"))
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
                    tukEtaText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 2) {
                    ecoEtaText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 3) {
                    miniEtaText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 4) {
                    wagonREtaText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 5) {
                    cityEtaText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 6) {
                    cabTypeText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 7) {
                    truckEtaText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 8) {
                    miniVanEtaText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 10) {
                    vanAcEtaText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 11) {
                    bikeEtaText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 12) {
                    driverTypeText.setText(etaTimes[i]+"");
                }else if (etaIndexes[i] == 14) {
                    lorryEtaText.setText(etaTimes[i]+"");
                } else if (etaIndexes[i] == 15) {
                    driverEtaText.setText(etaTimes[i]+"");
                }
            }
        }

    }

    public class FavouriteClickListener implements View.OnClickListener {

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
                FontApplier fontApplier = new FontApplier(getActivity().getAssets(), "Roboto-Regular.ttf");
                fontApplier.applyFont((ViewGroup) cancelButton);

                // isSavingLocation and isBookingActive are static and flip together. The cancel
                // handler sets them back in the opposite order.
                isBookingActive = false;
                hideMapControls();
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
                                new FavouriteSaveTask(addressTag, pickupAddress, currentLocation,addressTag,clientMobileNumber,context2).execute();
                            } else {
                                if (addressTagEt.getText().toString().trim().length() > 0)
                                {
                                    addressHelper.showDetails("Saving your favourite location...");
                                    new FavouriteSaveTask(addressTagEt.getText().toString(), pickupAddress, currentLocation,addressTag,clientMobileNumber,context2).execute();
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
                    startActivityForResult(intent, AppConfig.scheduleRequest);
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
                    startActivityForResult(intent, AppConfig.placeSearchRequest);
                    getActivity().overridePendingTransition(R.anim.slide_out_up_activity, R.anim.slide_out_activity);
                } else {
                    messageHelper.showToast("Please select your pickup location inside the country...");
                }
            } else {
                messageHelper.showToast("Location not found...");
            }
        }
    }

    /**
     * Null until a drop marker has been placed.
     */
    public Marker destinationMarker = null;

    ImageView iconView;


    /**
     * One click handler shared by all vehicle images. It tells the images apart by view id, not by
     * the type passed to the constructor.
     */
    private class VehicleSelectListener implements View.OnClickListener {

        /**
         * The type is not stored. Building the fourteen listeners in initViews must leave the
         * fragment's vehicleType as it was.
         */
        public VehicleSelectListener(int type) {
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
                vehicleType = AppConfig.cabTypeCar;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");

                lorryEtaText.setText("Loading");
                 bikeEtaText.setText("Loading");
                 driverEtaText.setText("Loading");

                showHint(notificationBar, notificationText,"Semi luxury cars, driven by top chauffeurs. Free WIFI..!",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.car_fill_2);

                // Only the car and city branches use black here. All other branches use
                // budget_color_main.
                nextButton.setBackgroundColor(getResources().getColor(R.color.black));

                // The stored value must match vehicleType above. Otherwise the saved selection and
                // the estimate request disagree.
                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeCar);
            }
            else if (view.getId() == R.id.img_mini) {
                vehicleType = AppConfig.cabTypeMini;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"Mini Cars with seating for 4 with limited baggage",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.mini_fill_2);
                nextButton.setBackgroundColor(getResources().getColor(R.color.black));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeMini);
            }  else if (view.getId() == R.id.img_tuk) {
                vehicleType = AppConfig.cabTypeTuk;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"Common tuk tuk with seating for 3",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.tuk_fill_2);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeTuk);
            } else if (view.getId() == R.id.img_DrinkDrive) {
                vehicleType = AppConfig.cabTypeNoAlcohol;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"Drink and Drive ",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.no_alcohol_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeNoAlcohol);
            } else if (view.getId() == R.id.img_Bike) {
                vehicleType = AppConfig.cabTypeYouRide;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"YouRide",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.you_ride_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeYouRide);
            } else if (view.getId() == R.id.img_Driver) {
                vehicleType = AppConfig.cabTypeYouDriver;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"YouDriver",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.you_driver_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeYouDriver);
            } else if (view.getId() == R.id.img_eco) {
                vehicleType = AppConfig.cabTypeEco;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"Eco",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.eco_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeEco);
            } else if (view.getId() == R.id.img_wagonr) {
                vehicleType = AppConfig.cabTypeWagonR;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"Wagon R",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.wagonr_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeWagonR);
            } else if (view.getId() == R.id.img_truck) {
                vehicleType = AppConfig.cabTypeTruck;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"TRUCK",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.truck_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeTruck);
            } else if (view.getId() == R.id.img_minivan) {
                vehicleType = AppConfig.cabTypeMinivan;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"Mini Van",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.minivan_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeMinivan);
            }
            else if (view.getId() == R.id.img_minitruck) {
                vehicleType = AppConfig.cabTypeMiniTruck;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"Mini Truck",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.minitruck_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeMiniTruck);
            } else if (view.getId() == R.id.img_lorry) {
                vehicleType = AppConfig.cabTypeLorry;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"Lorry",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.lorry_fill);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeLorry);
            } else if (view.getId() == R.id.img_vanac) {
                vehicleType = AppConfig.cabTypeVanAc;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"Van Dual AC",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.van_fill_2);

                nextButton.setBackgroundColor(getResources().getColor(R.color.budget_color_main));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeVanAc);
            } else if (view.getId() == R.id.img_city) {
                vehicleType = AppConfig.cabTypeCity;

                cabTypeText.setText("Loading");
                miniEtaText.setText("Loading");
                tukEtaText.setText("Loading");
                fareText.setText("Loading");
                ecoEtaText.setText("Loading");
                cityEtaText.setText("Loading");
                wagonREtaText.setText("Loading");
                truckEtaText.setText("Loading");
                miniVanEtaText.setText("Loading");
                miniTruckEtaText.setText("Loading");
                vanAcEtaText.setText("Loading");
                lorryEtaText.setText("Loading");
                bikeEtaText.setText("Loading");
                driverEtaText.setText("Loading");
                showHint(notificationBar, notificationText,"Semi luxury cars with comfortable seating",errorAnim);
                confirmVehicleImage.setBackgroundResource(R.mipmap.city_fill_2);

                nextButton.setBackgroundColor(getResources().getColor(R.color.black));

                SecurePrefs.putInt(getActivity(), AppConfig.selectedVehicleKey, AppConfig.cabTypeCity);
            }

            // re-estimate the fare only once a drop location is known
            if (dropLatLng != null && dropLatLng.latitude!=0 && dropLatLng.longitude!= 0) {
                // The flag is set only on this path, just before the task is built. A click with
                // no usable drop leaves it as it was.
                AppConfig.isFareEstimating = true;
                // The vehicleType passed here is the one the matching branch above just assigned.
                // If no branch matched, it is still the value it had before this
                // click. The discount values and clientMobileNumber are read at click time. Each
                // qualifying click starts a new task, and none started earlier is cancelled here.
                FareEstimateTask task = new FareEstimateTask(pickupLatLng, dropLatLng, vehicleType, getActivity(),clientMobileNumber,AppConfig.defaultDiscount,AppConfig.discountIndex);
                task.execute();
            }

            // Runs after the branch and the optional estimate, whether or not the clicked id
            // matched any branch.
            showSelectedVehicle();

        }

    }
}
