package com.obvarel.passenger;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.UpdateBrowseLocationTask;
import com.obvarel.passenger.utill.NetworkMonitor;
import com.obvarel.passenger.utill.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends Fragment implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnTouchListener {

    /**
     * These static fields are shared by every instance of the fragment. initViews overwrites them,
     * so they refer to the views and dialogs of the most recently initialized instance.
     */
    public static ImageView centerMarker;
    /**
     * Starts true and is set true again at the end of initViews.
     */
    public static boolean initialized = true;
    public static RelativeLayout mapOverlayLayout;
    public static View searchPanel, destinationPanel, cancelLayer, sosButton, arrivedView, confirmPanel;
    public static RateCardDialog bookingManager = null;
    public static DriverImageDialog mapHelper = null;
    public static boolean isActive = false;

    boolean hasLocation = false;
    private com.google.android.gms.maps.c_2 googleMap;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    protected Location lastLocation;

    ImageView carIcon, cancelIcon, menuIcon2;
    ImageView backIcon, arrowIcon;
    ImageView menuIcon;
    ImageView callIcon, bikeVehicleIcon, autoVehicleIcon;
    ImageView bookingIcon, shareIcon;
    ImageView drinkDriveImage, payTypeImage, arrowIcon2, centerPinImage;
    ImageView bottomIcon, chatIcon;
    public ImageView rideLaterCancelImage, backButtonImage, cancelTripImage, hireInfoImage;
    View rootView;
    Snackbar snackbar;
    public LinearLayout tukBox, ecoBox, miniBox, wagonRBox, bottomLayout2, bottomPanel, leftPanel, bottomContainer, dropPanel, bottomPanel2, cardOption, bikeLayout, driverLayout, bottomLayout3;
    public LinearLayout bottomSheet, bottomLayout, destinationLayout;
    TextView capacityText, dropLabel, bikeEtaText, driverEtaText;
    TextView dropText, cabTypeText, baseFareText2, distanceFareText, etaLabel2, capacityText2, baseFareText3, drinkDriveEtaText, distanceText3;
    TextView cancelTextView, durationTextView;
    TextView textView_landMark;
    LatLng destinationLatLng = null;
    public LatLng pickupLatLng;

    public ImageView dropIcon, centerPin, driverPhotoIcon, backIcon2, backToHomeIcon, favouriteIcon, hireShareIcon;

    public ImageView vehicleIcon, locateButton, trafficOnWayImage;

    public ImageView carIcon2, arrivalIcon;

    public View driverMarkerView, trafficAlertLayer, cancelOverlay, carsView;

    public CircleImageView profileImage;

    /**
     * The default type is statusPaid, the same code carIcon selects and paymentTypeMap labels
     * "Car".
     */
    public int vehicleType = AppConfig.statusPaid;
    public String pickupAddress = "";

    /**
     * "NA" marks an unset code. While paymentMethod is "CP", the promo code screen cannot be
     * opened.
     */
    public String paymentCode = "NA", dropLocationCode = "NA", paymentMethod = "CA", cancelReason = "NA", cardMask = "CA";

    public ForegroundColorSpan blueSpan;

    SessionManager sessionManager;
    NetworkMonitor addressResolver;

    public DetailsDialog loadingHelper, errorHelper, bookingIndicator, loader, addressHelper, cancelLoader;

    public PredispatchDialog bookingSheet;
    public NetworkErrorDialog bookingInfo;
    public CustomToast messageHelper;

    public CustomAlertDialog cameraListener, dropMarker, carMarkerHelper;

    public CancelHireDialog fareCalculator;

    public UpdateDialog apiService;

    public NotificationDialog routeDrawer;

    public ImageSliderDialog mapHelper2;

    public TextView etaLabel, descriptionText, etaMessageTextView, statusText;
    public TextView dispatchRatingText, dispatchDriverNameText, fareText, disclaimerText, etaText, distanceText, payTypeAfterDispatchText, dispatchVehicleText;
    public TextView paymentLabel, paymentLabel2, paymentText, promoText;
    public TextView initialKmText, firstKmFare, afterKmLabel, afterKmFare, minimumFareText;
    public TextView baseFareText, estimateDrinkDriveText, distanceText2, estimateMiniText, estimateWagonRText, estimateCityText, estimateSedanText, discountText, bookingIdText, driverText, estimateMiniLorryText, estimateLorryText, airportFeeText, estimateDriverText;

    public TextView[] carTypeViews;

    Button bookButton, nextButton;
    public Button bookNowButton, bookButton2, cancelBookingButton, cancelHireTsButton, callDriverButton;

    float screenDensity;

    View shareButton;

    public View bookingConfirmBar;

    public View dispatchBar;

    public int retryCount = 0;

    public int markerCount = 0;

    public String dropLocationHint = "Enter drop-location to estimate fare";

    public SpannableString defaultPriceText;

    // Vehicle model descriptions per cab type
    HashMap<Integer, String> categoryNames = new HashMap<>();
    // Short vehicle labels per cab type
    HashMap<Integer, String> paymentTypeMap = new HashMap<>();

    public List<com.google.android.gms.maps.model.i> markers = null;

    /**
     * All three callbacks are empty, so this task updates the browse location with no progress,
     * success or error feedback.
     */
    public class SilentLocationUpdateTask extends UpdateBrowseLocationTask {
        public SilentLocationUpdateTask(Context context, String name, double lat, double lng, String description) {
            super(context, name, lat, lng, description);
        }

        @Override
        public void onStart() {}

        @Override
        public void onSuccess() {}

        @Override
        public void onFailure() {}
    }

    /**
     * Wired to btn_confirm_cancel, and it only calls resetBookingUi.
     */
    private class CancelClickListener2 implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            resetBookingUi();

        }
    }

    /**
     * Delegates every click to performAction.
     */
    public class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            performAction();
        }
    }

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
        backIcon = (ImageView) rootView.findViewById(R.id.img_vanac);
        menuIcon = (ImageView) rootView.findViewById(R.id.img_tuk);
        menuIcon2 = (ImageView) rootView.findViewById(R.id.img_eco);
        arrowIcon = (ImageView) rootView.findViewById(R.id.img_mini);
        cancelIcon = (ImageView) rootView.findViewById(R.id.img_wagonr);
        callIcon = (ImageView) rootView.findViewById(R.id.img_city);
        bikeVehicleIcon = (ImageView) rootView.findViewById(R.id.img_truck);
        autoVehicleIcon = (ImageView) rootView.findViewById(R.id.img_minivan);
        bookingIcon = (ImageView) rootView.findViewById(R.id.img_minitruck);
        shareIcon = (ImageView) rootView.findViewById(R.id.img_lorry);
        drinkDriveImage = (ImageView) rootView.findViewById(R.id.img_DrinkDrive);
        arrowIcon2 = (ImageView) rootView.findViewById(R.id.img_Bike);
        centerPinImage = (ImageView) rootView.findViewById(R.id.img_Driver);
        rideLaterCancelImage = (ImageView) rootView.findViewById(R.id.iv_rideLaterCancel);
        backButtonImage = (ImageView) rootView.findViewById(R.id.iv_back_button);
        cancelTripImage = (ImageView) rootView.findViewById(R.id.iv_cancelTrip);
        bookNowButton = (Button) rootView.findViewById(R.id.btn_next_button);
        bookButton2 = (Button) rootView.findViewById(R.id.btn_book_button);
        hireInfoImage = (ImageView) rootView.findViewById(R.id.iv_hireAndVehicleInfo);


        bottomIcon = (ImageView) rootView.findViewById(R.id.iv_paymentType);

        bottomIcon.setImageResource(R.mipmap.ic_payment_type);
        // Applies 7 dp on each side, converted to pixels for the current screen.
        bottomIcon.setPadding(dpToPx(7), dpToPx(7), dpToPx(7), dpToPx(7));
        chatIcon = (ImageView) rootView.findViewById(R.id.img_vehicle_confirm);

        nextButton = (Button) rootView.findViewById(R.id.ride_later);
        // The ids name these fields only loosely, so the view is found by id and the field name
        // does not describe the id.
        descriptionText = (TextView) rootView.findViewById(R.id.notification_1);
        etaMessageTextView = (TextView) rootView.findViewById(R.id.notification_2);
        statusText = (TextView) rootView.findViewById(R.id.notification_4);
        etaLabel = (TextView) rootView.findViewById(R.id.tv_hireStatus);
        centerPin = (ImageView) rootView.findViewById(R.id.ic_mylocation);
        dropIcon = (ImageView) rootView.findViewById(R.id.ic_myfoodie);
        driverPhotoIcon = (ImageView) rootView.findViewById(R.id.ic_ratecard);
        backIcon2 = (ImageView) rootView.findViewById(R.id.iv_rateCardAfterDispatch);
        backToHomeIcon = (ImageView) rootView.findViewById(R.id.ic_backToHome);
        carIcon2 = (ImageView) rootView.findViewById(R.id.iv_sos);
        arrivalIcon = (ImageView) rootView.findViewById(R.id.iv_covid);
        hireShareIcon = (ImageView) rootView.findViewById(R.id.iv_hireShare);
        favouriteIcon = (ImageView) rootView.findViewById(R.id.ic_favourite);
        ImageView ic_sos_icon = (ImageView) rootView.findViewById(R.id.ic_sos_icon);


        // Each icon passes its cab type code to VehicleSelectListener. The codes reuse AppConfig
        // constants, so they must stay distinct and match the keys in categoryNames and
        // paymentTypeMap. For example, carIcon selects statusPaid, which paymentTypeMap labels
        // "Car".
        arrowIcon.setOnClickListener(new VehicleSelectListener(AppConfig.statusStarted));
        menuIcon.setOnClickListener(new VehicleSelectListener(AppConfig.statusNew));
        drinkDriveImage.setOnClickListener(new VehicleSelectListener(AppConfig.requestCodeLocation));
        menuIcon2.setOnClickListener(new VehicleSelectListener(AppConfig.statusArrived));
        cancelIcon.setOnClickListener(new VehicleSelectListener(AppConfig.statusCompleted));
        bikeVehicleIcon.setOnClickListener(new VehicleSelectListener(AppConfig.statusRated));
        autoVehicleIcon.setOnClickListener(new VehicleSelectListener(AppConfig.statusExpired));
        bookingIcon.setOnClickListener(new VehicleSelectListener(AppConfig.requestCodeLogin));
        shareIcon.setOnClickListener(new VehicleSelectListener(AppConfig.requestCodeBooking));
        backIcon.setOnClickListener(new VehicleSelectListener(AppConfig.statusRejected));
        callIcon.setOnClickListener(new VehicleSelectListener(AppConfig.statusCancelled));
        carIcon.setOnClickListener(new VehicleSelectListener(AppConfig.statusPaid));
        arrowIcon2.setOnClickListener(new VehicleSelectListener(AppConfig.requestCodeProfile));
        centerPinImage.setOnClickListener(new VehicleSelectListener(AppConfig.driverCabType));


        destinationPanel = (View) rootView.findViewById(R.id.my_location_wrapper);
        rootView.findViewById(R.id.my_foodie_wrapper);
        arrivedView = (View) rootView.findViewById(R.id.ratecard_wrapper);
        confirmPanel = (View) rootView.findViewById(R.id.back_wrapper);
        cancelLayer = (View) rootView.findViewById(R.id.favorite_wrapper);
        // Both wrappers send their touches to this fragment's onTouch.
        cancelLayer.setOnTouchListener(this);
        sosButton = (View) rootView.findViewById(R.id.sos_wrapper);
        sosButton.setOnTouchListener(this);
        sosButton.setVisibility(View.GONE);



        // INVISIBLE keeps these icons' space in the layout, unlike sosButton, which is GONE and
        // takes none.
        carIcon2.setVisibility(View.INVISIBLE);
        arrivalIcon.setVisibility(View.INVISIBLE);
        hireShareIcon.setVisibility(View.INVISIBLE);



        cabTypeText = (TextView) rootView.findViewById(R.id.tv_car_mineta);

        distanceText3 = (TextView) rootView.findViewById(R.id.tv_vanac_mineta);

        dropLabel = (TextView) rootView.findViewById(R.id.tv_tuck_mineta);
        drinkDriveEtaText = (TextView) rootView.findViewById(R.id.tv_DrinkDrive_mineta);
        baseFareText2 = (TextView) rootView.findViewById(R.id.tv_nano_mineta);
        distanceFareText = (TextView) rootView.findViewById(R.id.tv_mini_mineta);
        capacityText = (TextView) rootView.findViewById(R.id.tv_wagonr_mineta);
        cancelTextView = (TextView) rootView.findViewById(R.id.tv_city_mineta);
        etaLabel2 = (TextView) rootView.findViewById(R.id.tv_truck_mineta);
        durationTextView = (TextView) rootView.findViewById(R.id.tv_minivan_mineta);
        capacityText2 = (TextView) rootView.findViewById(R.id.tv_minitruck_mineta);
        baseFareText3 = (TextView) rootView.findViewById(R.id.tv_lorry_mineta);
        bikeEtaText = (TextView) rootView.findViewById(R.id.tv_Bike_mineta);
        driverEtaText = (TextView) rootView.findViewById(R.id.tv_Driver_mineta);
        carsView = rootView.findViewById(R.id.notification_bar);
        carsView.setVisibility(View.INVISIBLE);

        baseFareText = (TextView) rootView.findViewById(R.id.tv_estimateTuk);
        estimateDrinkDriveText = (TextView) rootView.findViewById(R.id.tv_estimateDrinkDrive);
        distanceText2 = (TextView) rootView.findViewById(R.id.tv_estimateNano);
        estimateMiniText = (TextView) rootView.findViewById(R.id.tv_estimateMini);
        estimateWagonRText = (TextView) rootView.findViewById(R.id.tv_estimateWagonR);
        estimateCityText = (TextView) rootView.findViewById(R.id.tv_estimateCity);
        estimateSedanText = (TextView) rootView.findViewById(R.id.tv_estimateSedan);
        discountText = (TextView) rootView.findViewById(R.id.tv_estimateTruck);
        bookingIdText = (TextView) rootView.findViewById(R.id.tv_estimateMiniVan);
        driverText = (TextView) rootView.findViewById(R.id.tv_estimateVanAc);
        estimateMiniLorryText = (TextView) rootView.findViewById(R.id.tv_estimateMiniLorry);
        estimateLorryText = (TextView) rootView.findViewById(R.id.tv_estimateLorry);
        airportFeeText = (TextView) rootView.findViewById(R.id.tv_estimateBike);
        estimateDriverText = (TextView) rootView.findViewById(R.id.tv_estimateDriver);

        // Holds the fourteen estimate views in this order. The entries are the same views as the
        // individual fields, so text set through either shows in both.
        carTypeViews = new TextView[]{baseFareText, estimateDrinkDriveText, distanceText2, estimateMiniText, estimateWagonRText, estimateCityText, estimateSedanText, discountText, bookingIdText, driverText, estimateMiniLorryText, estimateLorryText, airportFeeText, estimateDriverText};


        bookButton = (Button) rootView.findViewById(R.id.ride_now);
        // Both confirm buttons use the same listener class, and each listener is given its own
        // button.
        bookButton.setOnClickListener(new ConfirmRideClickListener(bookButton));

        bookNowButton.setOnClickListener(new ConfirmRideClickListener(bookNowButton));





        paymentLabel = (TextView) rootView.findViewById(R.id.tv_promocode);
        TextView tvPkg = (TextView) rootView.findViewById(R.id.tvPkg);

        paymentLabel2 = (TextView) rootView.findViewById(R.id.tv_paymentType);
        paymentText = (TextView) rootView.findViewById(R.id.tv_paySelectCash);
        payTypeImage = (ImageView) rootView.findViewById(R.id.iv_payTypeIMG);

        promoText = (TextView) rootView.findViewById(R.id.tv_paySelectPromcode);



        // Every helper dialog below is built against the current activity and replaced on each
        // initViews call.
        messageHelper = new CustomToast(getActivity());

        loadingHelper = new DetailsDialog(getActivity());

        errorHelper = new DetailsDialog(getActivity());
        bookingIndicator = new DetailsDialog(getActivity());

        loader = new DetailsDialog(getActivity());
        cancelLoader = new DetailsDialog(getActivity());

        addressHelper = new DetailsDialog(getActivity());
        new DetailsDialog(getActivity());



        bookingSheet = new PredispatchDialog(getActivity());

        bookingInfo = new NetworkErrorDialog(getActivity());

        cameraListener = new CustomAlertDialog(getActivity());

        dropMarker = new CustomAlertDialog(getActivity());
        carMarkerHelper = new CustomAlertDialog(getActivity());

        // Replaces the static dialogs, so other instances now see the ones created here.
        bookingManager = new RateCardDialog(getActivity());

        mapHelper = new DriverImageDialog(getActivity());

        fareCalculator = new CancelHireDialog(getActivity());

        apiService = new UpdateDialog(getActivity());

        routeDrawer = new NotificationDialog(getActivity());
        mapHelper2 = new ImageSliderDialog(getActivity());

        searchPanel = (View) rootView.findViewById(R.id.inc_booknow_bar);
        bookingConfirmBar = (View) rootView.findViewById(R.id.inc_booking_confirm_bar);

        rootView.findViewById(R.id.inc_dispath_processing_bar);
        dispatchBar = (View) rootView.findViewById(R.id.inc_dispath_bar);


        dropText = (TextView) rootView.findViewById(R.id.ride_later_bar);


        bottomLayout = (LinearLayout) rootView.findViewById(R.id.lo_rideLaterBar);

        destinationLayout = (LinearLayout) rootView.findViewById(R.id.lo_rideEstimateBar);
        bottomSheet = (LinearLayout) rootView.findViewById(R.id.lo_payTypeBar);
        tukBox = (LinearLayout) rootView.findViewById(R.id.lo_tuk);
        bottomLayout3 = (LinearLayout) rootView.findViewById(R.id.lo_DrinkDrive);
        ecoBox = (LinearLayout) rootView.findViewById(R.id.lo_nano);
        miniBox = (LinearLayout) rootView.findViewById(R.id.lo_mini);
        wagonRBox = (LinearLayout) rootView.findViewById(R.id.lo_wagonR);
        bottomLayout2 = (LinearLayout) rootView.findViewById(R.id.lo_city);
        bottomPanel = (LinearLayout) rootView.findViewById(R.id.lo_car);
        leftPanel = (LinearLayout) rootView.findViewById(R.id.lo_vanAC);
        bottomContainer = (LinearLayout) rootView.findViewById(R.id.lo_miniVan);
        dropPanel = (LinearLayout) rootView.findViewById(R.id.lo_miniTruck);
        bottomPanel2 = (LinearLayout) rootView.findViewById(R.id.lo_lorry);
        cardOption = (LinearLayout) rootView.findViewById(R.id.lo_truck);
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

        distanceText = (TextView) rootView.findViewById(R.id.tv_payType);
        payTypeAfterDispatchText = (TextView) rootView.findViewById(R.id.tv_payTypeAfterDispatch);
        dispatchVehicleText = (TextView) rootView.findViewById(R.id.tv_dispatch_vehicle);
        initialKmText = (TextView) rootView.findViewById(R.id.tv_yogo_initial_km);
        firstKmFare = (TextView) rootView.findViewById(R.id.tv_yogo_initial_km_fair);

        afterKmLabel = (TextView) rootView.findViewById(R.id.tv_yogo_after_km);
        afterKmFare = (TextView) rootView.findViewById(R.id.tv_yogo_after_km_fair);
        minimumFareText = (TextView) rootView.findViewById(R.id.tv_yogo_waiting_fair);
        etaText = (TextView) rootView.findViewById(R.id.tv_yogo_plate_no);
        vehicleIcon = (ImageView) rootView.findViewById(R.id.iv_vehicleType_ontheWay);

        locateButton = (ImageView) rootView.findViewById(R.id.iv_myLocationOW);
        trafficOnWayImage = (ImageView) rootView.findViewById(R.id.iv_trafficOW);

        dispatchRatingText = (TextView) rootView.findViewById(R.id.tv_dispatch_rating);

        cancelBookingButton = (Button) rootView.findViewById(R.id.btn_yogo_cancel_hire);
        cancelHireTsButton = (Button) rootView.findViewById(R.id.btn_yogo_cancel_hire_ts);
        callDriverButton = (Button) rootView.findViewById(R.id.btn_yogo_call_driver);
        RatingBar dispatchRating = (RatingBar) rootView.findViewById(R.id.rating_disptch);

        Button cancelButton = (Button) rootView.findViewById(R.id.btn_confirm_cancel);

        cancelButton.setOnClickListener(new CancelClickListener2());


        View promocodeLayout = (View) rootView.findViewById(R.id.promocode_layout);



        View paymentTypeLayout = (View) rootView.findViewById(R.id.lo_payment_type);

        cancelOverlay = (View) rootView.findViewById(R.id.landmark_layer_wrapper);

        TextView tv_estimatedFare = (TextView) rootView.findViewById(R.id.tv_estimatedFare);

        TextView tv_approximateTravelTime = (TextView) rootView.findViewById(R.id.tv_approximateTravelTime);

        profileImage = (CircleImageView) rootView.findViewById(R.id.profile_image_driver_dispatch);


        textView_landMark = (TextView) rootView.findViewById(R.id.textView_landMark);


        // Marks the first drawer item as selected. The drawer menu must hold at least one item, or
        // getItem(0) throws.
        Menu menu = MainActivity.navigationView.getMenu();
        MenuItem menuItem = menu.getItem(0);
        menuItem.setChecked(true);



        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hsv);


        // Only six cab types get entries here. get() on either map returns null for every other
        // code, such as statusArrived from menuIcon2.
        categoryNames.put(AppConfig.statusPaid, "Toyota Prius/Axio(Hybrid)");
        categoryNames.put(AppConfig.statusDispatched, "Toyota KDH");
        categoryNames.put(AppConfig.statusNew, "Bajaj RE/RESP/TVS");
        categoryNames.put(AppConfig.requestCodeLocation, "Bajaj/TVS");
        categoryNames.put(AppConfig.statusStarted, "Nano/Alto/Wagon-R");
        categoryNames.put(AppConfig.statusCancelled, "Toyota Aqua/Honda/Nissan Leaf");

        paymentTypeMap.put(AppConfig.statusPaid, "Car");
        paymentTypeMap.put(AppConfig.statusDispatched, "Van");
        paymentTypeMap.put(AppConfig.statusNew, "Tuk");
        paymentTypeMap.put(AppConfig.requestCodeLocation, "DUI");
        paymentTypeMap.put(AppConfig.statusStarted, "Mini");
        paymentTypeMap.put(AppConfig.statusCancelled, "City");


        // A new list is created on each initViews call and markerCount goes back to 0, so markers
        // from an earlier view are not counted.
        markers = new ArrayList<>();

        new ArrayList<>();


        markerCount = 0;

        new com.google.maps.android.ui.b_2(getActivity());


        // Highlight the leading "Enter drop-location" words of the hint
        defaultPriceText = new SpannableString(dropLocationHint);
        blueSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.google_blue_color));
        // The end index 19 is exclusive, so characters 0 to 18 are coloured: "Enter" (5) plus a
        // space (1) plus "drop-location" (13). If dropLocationHint changes, this number must
        // change with it, and an end past the text length makes setSpan throw.
        defaultPriceText.setSpan(blueSpan, 0, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        disclaimerText.setText(defaultPriceText);


        // Reset to "NA" so no earlier vehicle details remain in the shared AppConfig fields.
        AppConfig.vehicleTypeName = "NA";
        AppConfig.vehicleModel = "NA";
        AppConfig.vehicleNumber = "NA";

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
                    intent.putExtra("promoC", dropLocationCode);
                    intent.putExtra("picloc", pickupLatLng);
                    // The result returns to this fragment with request code
                    // AppConfig.zoomLevelBlock. pickupLatLng is sent as it stands at click time.
                    startActivityForResult(intent, AppConfig.zoomLevelBlock);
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
        stopTrackingSafely();

        showSearchPanel();


        // Payment state goes back to its defaults, while paymentMethod and dropLocationCode keep
        // their current values.
        paymentCode = "NA";
        cancelReason = "NA";
        cardMask = "CA";
        showPromoCode("NA");

        // Set last, so both flags become true only after every view, dialog and default above is
        // in place.
        initialized = true;
        isActive = true;
    }
}
