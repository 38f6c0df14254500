package com.obvarel.passenger;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.IconDataTask;
import com.obvarel.passenger.service.NonDispatchCheckingTask;
import com.obvarel.passenger.service.RecentLocationTask;
import com.obvarel.passenger.service.SosMessageTask;
import com.obvarel.passenger.service.UpdateBrowseLocationTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.GpsMonitor;
import com.obvarel.passenger.utill.NetworkMonitor;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.SessionManager;
import com.obvarel.passenger.utill.Utill;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen of the passenger app: it handles the map, pickup and drop selection, payment choice
 * and the periodic status check. Much of its booking state is static and shared with other
 * classes.
 */
public class HomeFragment extends Fragment implements com.google.android.gms.maps.e_2, com.google.android.gms.location.d_2,
        com.google.android.gms.common.api.f.b_2, com.google.android.gms.common.api.f.c_2, View.OnTouchListener {

    /**
     * Static views are shared with other classes and are replaced each time a new view is built.
     */
    public static ImageView centerMarker;
    public static boolean isBookingActive;
    /**
     * Starts true and is set false once a place search result sets up a trip.
     */
    public static boolean initialized = true;
    public static boolean isDispatchPaused;
    public static boolean isPollingPaused;
    public static RelativeLayout mapOverlayLayout;
    /**
     * "NA" means no business client has been chosen; a payment result replaces it.
     */
    public static String clientCode = "NA";
    static Timer refreshTimer;
    static TimerTask refreshTask;
    public static boolean bookingInitiated;
    public static View searchPanel;
    public static View destinationPanel;
    public static View cancelLayer;
    public static View arrivedView;
    public static View confirmPanel;
    public static View messageView;

    Bitmap markerBitmap;
    TextView addressText;
    public TextView paymentLabel;
    TextView destinationLabel;
    View rootView;
    public TextView promoText;
    public TextView paymentText;
    com.google.android.gms.maps.model.a_2 markerIcon;
    Context context2;
    Menu optionsMenu;
    SessionManager sessionManager;
    AlertDialog cancelDialog;
    TextView dropText;
    TextView landmarkText;
    public View bottomSheetView;
    public LatLng pickupLatLng;
    public LinearLayout bottomLayout;
    Animation errorAnim;
    public LinearLayout bottomSheet;
    Animation fadeOutAnimation;
    Animation fadeInAnim;
    public CustomAlertDialog cameraListener;
    Animation slideInAnim;
    public View bottomSheet2;
    public LinearLayout bottomLayout2;
    private AddressResultReceiver addressReceiver;
    private GoogleMap googleMap;
    public SharedPreferences prefs;
    ImageView dropIcon;
    public View overlayView;
    ImageView payTypeImage;
    public ImageView centerPin;
    NetworkMonitor addressResolver;
    public ImageView backIcon2;
    GpsMonitor gpsChecker;
    ImageView shareIcon;
    ImageView adIcon;
    public ImageView mapDirectionIcon;
    public RelativeLayout.LayoutParams markerLayoutParams;
    public ImageView liveIcon;
    ImageView adCancelIcon;
    ImageView adCallIcon;
    public TextView etaMessageTextView;
    ImageView centerPinImage;
    public LatLng dropLatLng = null;
    public Location destinationLocation = null;
    String lastAddress2 = "";
    public String pickupAddress2 = "";
    String addressTag = "HOME";
    public Marker pickupMarker = null;
    int bookingMode = AppConfig.bookingTypeNow;
    String pickupAddress = "";
    String destinationAddress = "";
    String cabType2 = "";
    public String promoCode = "";
    public String paymentImageUrl = "NA";
    public String paymentCode = "NA";
    public String dropLocationCode = "NA";
    public String paymentMethod = "CA";
    public int gpsCheckCounter = 0;
    public String bookingType = "NA";
    public String cancelReason = "NA";
    public String cardMask = "CA";
    public String couponCode = "";
    String addressText2 = "";
    boolean hasPickupMarker = false;
    public boolean inDestinationSelect = false;
    public List<Marker> markers = null;
    Handler handler = new Handler();

    /**
     * All three outcomes are ignored; the location update is sent without feedback to the screen.
     */
    public class PickupMarker extends UpdateBrowseLocationTask {

        public PickupMarker(Context con, String tokenId, double lat, double lng, String address) {
            super(con, tokenId, lat, lng, address);
        }
        @Override
        public void onNoNetwork() {
        }
        @Override
        public void onSuccess() {
        }
        @Override
        public void onFailure() {

        }
    }

    public class SosAlertTask extends SosMessageTask {

        public SosAlertTask(Context con, String tokenId, double lat, double lng) {
            super(con, tokenId, lat, lng);
        }
        @Override
        public void onFailure(String message) {
            // The loader is hidden on both paths before the toast is shown.
            loader.hide();
            messageHelper.showToast(message);
        }
        @Override
        public void onSuccess() {

            loader.hide();

            messageHelper.showToast("SOS alerted successfully...");

        }


    }

    /**
     * drivers changes only on success; otherwise the previous list is kept.
     */
    public class CabsTask extends RecentLocationTask {

        public CabsTask(String tokenId, Context con) {
            super(tokenId, con);
        }

        @Override
        public void onSuccess() {
            drivers = recentLocations;
        }
    }

    /**
     * Removal errors are logged and not rethrown, so the toolbar, idle state and reset still run.
     */
    private class SuccessOkClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            System.out.println("Acme Rider HomeFragment SuccessOkClick onClick ddddddd ");
            try {
                releaseView(messageView);
                mapOverlayLayout.removeView(messageView);
            } catch (Exception e) {
                System.out.println("Acme Rider HomeFragment SuccessOkClick onClick error: " + e.getMessage());
            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);
            bookingState = AppConfig.idleState;
            resetToStart();
        }
    }

    /**
     * Delivers address lookups on the thread of the Handler it is given. The caller tag in the
     * result picks the pickup or the drop handler; any exception, including a missing tag, drops
     * the result silently.
     */
    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver
    {
        public AddressResultReceiver(Handler handler) {

            super(handler);

        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Only result code 0 is used; any other code is ignored.
            if (resultCode == 0)
            {

                String dropAddress = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
                String callerId = resultData.getString("CALLERADDRESS");
                try
                {
                    // The caller tag tells whether the resolved address is for the pickup or the drop point
                    if(callerId.equals("PICKUP"))
                    {

                        setPickupText(dropAddress);

                    }else{

                        showDropMarker(dropAddress);

                    }

                }
                catch (Exception e)
                {

                }
            }
        }
    }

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

            cameraBuilder.e(AppConfig.mapPaddingTop);
            CameraPosition cameraPosition = cameraBuilder.build();
            googleMap.c(CameraUpdateFactory.newCameraPosition(cameraPosition));
            return;
        }

        if (requestCode == AppConfig.scheduleRequest) {

            if (data != null) {

                String date1 = data.getStringExtra("time");

                // An empty time leaves the screen unchanged but still ends handling.
                if (date1.length() > 0) {

                    dropText.setText("Ride Schedule Time is " + date1);

                    bottomLayout.setVisibility(View.VISIBLE);

                    // couponCode holds the chosen schedule time text here.
                    couponCode = date1;

                    startRideLater();
                }
                return;
            }

            // With no schedule result the bottom sheet view is enabled again so the user can
            // retry.
            bottomSheetView.setEnabled(true);
            return;
        }

        if (requestCode == AppConfig.noActionRequest) {
            return;
        }

        if (requestCode == AppConfig.landmarkRequest) {

            if (data != null) {

                String landmarkText2 = data.getStringExtra("landmark");

                landmarkText.setText(landmarkText2);

                pickupAddress2 = landmarkText2;

            }
            return;
        }

        if (requestCode == AppConfig.promoCodeRequest) {

            if (data != null) {

                paymentCode = data.getStringExtra("promocode");
                data.getStringExtra(AppConfig.selectedBookingTypeKey);

                showPromoCode(paymentCode);

            }
            return;
        }

        if (requestCode == AppConfig.parcelRequest) {
            if (data != null) {
                cancelReason = data.getStringExtra("pkgadded");
                // A "NA" result keeps the current destination; any other value clears it.
                if (destinationAddress.equals("") && destinationAddress.equals(null) || cancelReason.equals("NA"))
                {
                    return;
                }
                clearDestination();
            }
            return;
        }

        if (requestCode == AppConfig.pickupSearchRequest) {
            String stringExtra5 = data.getStringExtra("address");
            // Only an empty "address" resets to the pickup address; a non-empty value is ignored
            // here.
            if (stringExtra5.equals("")) {
                String stringExtra6 = data.getStringExtra("address_pick");
                if (stringExtra6 != null) {
                    pickupAddress = stringExtra6;
                    System.out.println("Acme Rider  pickup Address " + pickupAddress);
                    stringExtra6.equals("");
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
                    gpsCheckCounter = SecurePrefs.getInt(getActivity(), AppConfig.isBookNowOkKey, 0);

                    c.b.a.c_2.r(FacebookSdk.getApplicationContext()).r(paymentImageUrl).k(payTypeImage);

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

                        paymentLabel.setText("Enter Code");
                        promoText.setTextColor(getResources().getColor(R.color.google_blue_color));
                        promoText.setText(" + Promo Code");

                        dropLocationCode = "NA";

                        AppConfig.favouriteList = null;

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
        confirmPanel.startAnimation(fadeInAnim);
        confirmPanel.setVisibility(View.VISIBLE);
        searchPanel.startAnimation(slideInAnim);
        searchPanel.setVisibility(View.VISIBLE);
        centerMarker.setVisibility(View.INVISIBLE);
        destinationPanel.startAnimation(fadeOutAnimation);
        destinationPanel.setVisibility(View.GONE);
        arrivedView.startAnimation(fadeOutAnimation);
        arrivedView.setVisibility(View.GONE);
        cancelLayer.setVisibility(View.INVISIBLE);
        initialized = false;
        destinationLabel.setText("Fetching...");

        resetMapState();
        resetRouteState();
        hasPickupMarker = true;

        bookingMode = AppConfig.bookingTypeLater;

        String stringExtra5 = data.getStringExtra("address_pick");

        double doubleExtra5 = data.getDoubleExtra("latitude_pick", 0.0);
        double doubleExtra6 = data.getDoubleExtra("longitude_pick", 0.0);

        System.out.println("Acme Rider  pickup Address " + stringExtra5);

        if (stringExtra5 != null) {
            pickupAddress = stringExtra5;
            System.out.println("Acme Rider  pickup Address " + pickupAddress);
            stringExtra5.equals("");
        }
        addressText.setText(pickupAddress);

        // A missing extra reads as 0.0, so a zero in either coordinate keeps the previous
        // pickupLatLng; a real point on the equator, such as latitude 0.0 and longitude 36.8, is
        // treated the same way.
        if (doubleExtra5 != 0.0 && doubleExtra6 != 0.0) {
            pickupLatLng = new LatLng(doubleExtra5, doubleExtra6);
        }

        // "SKIP" means only the pickup point was chosen, without a drop location
        if (data.getStringExtra("address").equals("SKIP")) {

            addressText.setText(stringExtra5);
            System.out.println("Acme Rider  pick Address " + stringExtra5);
            bottomSheet.setVisibility(View.GONE);

            if (pickupLatLng != null) {

                // The pickup marker is drawn only when both the map and the marker bitmap exist.
                Bitmap bm3 = Utill.createCustomMarker(getActivity(), pickupAddress, R.color.font_blue, R.mipmap.ic_pickup_location_marker);
                GoogleMap map = googleMap;
                if (map != null && bm3 != null) {
                    MarkerOptions stopMarker = new MarkerOptions();

                    stopMarker.position(pickupLatLng);

                    stopMarker.icon(BitmapDescriptorFactory.fromBitmap(bm3));

                    pickupMarker = map.addMarker(stopMarker);
                }
            }

            // Unlike the marker, the camera moves even when the coordinates are 0.0, in which case
            // it centres on 0.0, 0.0.
            CameraPosition.Builder cb = new CameraPosition.Builder();
            cb.target(new LatLng(doubleExtra5, doubleExtra6));

            cb.e(AppConfig.mapPaddingTop);

            CameraPosition cameraPosition2 = cb.build();
            googleMap.c(CameraUpdateFactory.newCameraPosition(cameraPosition2));

            // The pickup is set but the drop point is still to be chosen.
            inDestinationSelect = true;
            return;
        }

        bottomSheet.setVisibility(View.GONE);
        this.destinationAddress = data.getStringExtra("address");

        dropLatLng = new LatLng(data.getDoubleExtra("latitude", 0.0), data.getDoubleExtra("longitude", 0.0));
        destinationLocation = new Location("destination");
        destinationLocation.setLatitude(data.getDoubleExtra("latitude", 0.0));

        destinationLocation.setLongitude(data.getDoubleExtra("longitude", 0.0));
        cabType2 = data.getStringExtra("place");
        startDropAddressService();

        if (dropLatLng == null) {
            return;
        }

        inDestinationSelect = false;

        if (pickupLatLng != null) {

            Bitmap bm3 = Utill.createCustomMarker(getActivity(), pickupAddress, R.color.font_blue, R.mipmap.ic_pickup_location_marker);
            GoogleMap map = googleMap;
            if (map != null && bm3 != null) {
                MarkerOptions stopMarker = new MarkerOptions();

                stopMarker.position(pickupLatLng);

                stopMarker.icon(BitmapDescriptorFactory.fromBitmap(bm3));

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
            LatLngBounds build1 = builder.build();
            Utill.setMapPadding(getActivity(), googleMap);
            this.googleMap.c(CameraUpdateFactory.newLatLngBounds(build1, 0));
        } catch (Exception e) {
            // Retry with a fixed padding when the map padding does not fit the bounds
            System.out.println("Acme Rider Google map padding too large error.");
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(dropLatLng);
            builder.include(pickupLatLng);
            LatLngBounds build1 = builder.build();
            // The retry uses a fixed padding of 100 pixels around the bounds.
            this.googleMap.c(CameraUpdateFactory.newLatLngBounds(build1, 100));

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

        // The stored client mobile value is the identifier passed to the startup tasks below; it
        // is read as an empty string if unset.
        addressText2 = prefs.getString(AppConfig.clientMobileKey,"");

        // These flags are static and outlive any one fragment instance, so each new view resets
        // them to a fresh booking state.
        isDispatchPaused = false;
        isBookingActive = true;
        isPollingPaused = false;
        bookingInitiated = false;
        NonDispatchCheckingTask.lastCabNo = "";
        addressTag = "HOME";

        loadAnimations();
        buildApiClient();
        addressReceiver = new AddressResultReceiver(handler);
        initViews();

        setupClickListeners();
        enableNavMenuItems();

        updatePaymentLabel();
        addressResolver = new NetworkMonitor(getActivity());
        gpsChecker = new GpsMonitor(getActivity(), getActivity());

        new ContextHolder(getActivity());
        initNetworkChecks();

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

        new PaymentTypeTask(context2, addressText2).execute();
        new RideSyncCallback(context2, addressText2).execute();
        new CabsTask(addressText2, context2).execute();
        new SettingsSaveTask(getActivity(), addressText2).execute();
        new IconDataTask(getActivity()).execute();

        FontApplier applier = new FontApplier(getActivity().getAssets(), "Arimo-Regular.ttf");
        applier.apply((ViewGroup) rootView);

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
        if (b.g.e.a_2.a(getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && b.g.e.a_2.a(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Errors while stopping the monitors are ignored so the pause always completes.
        try {
            GpsMonitor.stopTracking();
            NetworkMonitor.stopMonitoring();
        } catch (Exception error) {

        }
    }

}
