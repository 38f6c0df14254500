package com.obvarel.passenger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.SosMessageTask;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.SessionManager;
import com.obvarel.passenger.utill.Utill;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends Fragment implements com.google.android.gms.maps.e_2,
        com.google.android.gms.location.d_2, com.google.android.gms.common.api.f.b_2,
        com.google.android.gms.common.api.f.c_2, View.OnTouchListener {

    public static ImageView centerMarker;
    public static boolean isBookingActive;
    public static boolean initialized = true;
    public static RelativeLayout mapOverlayLayout;
    public static String clientCode = "NA";
    public static View searchPanel;
    public static View destinationPanel;
    public static View cancelLayer;
    public static View arrivedView;
    public static AudioManager audioManager = null;
    public static MediaPlayer tripTonePlayer = null;
    public static boolean isLocationReady;
    public static boolean gpsAlertShown;
    TextView addressText;
    private LocationRequest locationRequest;
    View rootView;
    public TextView paymentText;
    TextView etaMinutesTextView;
    TextView updateLocationText;
    TextView exitText;
    com.google.android.gms.maps.model.a_2 iconDescriptor;
    TextView dropText;
    TextView cancelTextView;
    TextView etaValueTextView;
    Context context2;
    public CustomToast messageHelper;
    public View pickupButtonView;
    public DetailsDialog loadingHelper;
    SessionManager sessionManager;
    TextView capacityText;
    private com.google.android.gms.common.api.f googleApiClient;
    TextView landmarkText;
    public View bottomSheetView;
    public LatLng pickupLatLng;
    Animation errorAnim;
    public UpdateDialog updateDialog;
    public View bottomSheet2;
    public CustomAlertDialog alertDialog;
    private GoogleMap googleMap;
    public View driverMarkerView;
    public LinearLayout dropPanel;
    public CancelHireDialog cancelHireDialog;
    public View cancelButton;
    public SharedPreferences prefs;
    public View cancelOverlay;
    public View overlayView;
    public LinearLayout etaLayout;
    public ImageView shareIcon;
    public LinearLayout bottomPanel;
    public ImageView chatIcon;
    public LinearLayout bottomPanel2;
    public ImageView favouriteIcon;
    public RelativeLayout.LayoutParams markerLayoutParams;
    public RelativeLayout.LayoutParams dropLayoutParams;
    ImageView dropIcon;
    public ImageView backButtonImage;
    ImageView locationGpsIcon;
    public View carsView;
    public TextView descriptionText;
    public TextView etaMessageTextView;
    public Button bookNowButton;
    ImageView centerPin;
    public Button bookButton2;
    public LatLng dropLatLng = null;
    LatLng defaultLatLng = new LatLng(0.0, 0.0);
    public int vehicleType = AppConfig.statusPaid;
    String etaLabel3 = "5 Mins";
    public String categoryName = "";
    String addressTag = "HOME";
    public Marker pickupMarker = null;
    int mapMode = AppConfig.bookingTypeNow;
    String pickupAddress = "", destinationAddress = "", cabType2 = "";
    public String promoCode = "";
    public String paymentCode = "NA";
    public String paymentMethod = "CA";
    public String cancelReason = "NA";
    public String cardMask = "CA";
    HashMap<Integer, String> categoryNames = new HashMap<>();
    public String couponCode = "";
    String driverId = "";
    String addressText2 = "";
    boolean hasPickupMarker = false;
    public int retryCount = 0;
    public boolean hasMarkers = false;
    public List<Marker> markers = null;
    public int rideType = 0;

    public void setupPaymentButton() {

        paymentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YourPaymentsActivity.class);
                // The result comes back through onActivityResult with AppConfig.zoomLevelClose as
                // the request code.
                startActivityForResult(intent, AppConfig.zoomLevelClose);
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
        AppConfig.Boxed = Boolean.TRUE;

        addressText = (TextView) rootView.findViewById(R.id.tv_adress);
        addressText.setTypeface(addressText.getTypeface(), Typeface.BOLD);
        pickupButtonView = rootView.findViewById(R.id.pickup_adress_layer);
        bottomSheetView = rootView.findViewById(R.id.lo_rideLater);

        favouriteIcon.setOnClickListener(new MiniTruckClickListener());
        pickupButtonView.setOnClickListener(new DropLocationClickListener());

        bottomSheetView.setOnClickListener(new RideLaterClickListener());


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

        // googleMap.d() is called only while no drop location has been chosen.
        if (dropLatLng == null) {
            googleMap.d();
        }
        hasPickupMarker = true;
        destinationPanel.setVisibility(View.INVISIBLE);
        arrivedView.setVisibility(View.INVISIBLE);
        cancelLayer.setVisibility(View.INVISIBLE);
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
        if (vehicleType == AppConfig.statusPaid) {

            etaMessageTextView.setText("YoGo Cabs for Ride Later..!");

        } else if (vehicleType == AppConfig.statusStarted) {
            etaMessageTextView.setText("YoGo MINI for Ride Later..!");

        } else if (vehicleType == AppConfig.statusAccepted) {
            etaMessageTextView.setText("YoGo BUDGET for Ride Later..!");
        } else if (vehicleType == AppConfig.statusCancelled) {
            etaMessageTextView.setText("YoGo CITY for Ride Later..!");
        } else if (vehicleType == AppConfig.statusDispatched) {
            etaMessageTextView.setText("YoGo VAN for Ride Later..!");

        }

        // cardMask is reset to "CA" before showPaymentMethod runs, so the payment view starts from
        // this value on every ride-later entry.
        cancelReason = "NA";
        cardMask = "CA";
        showPromoCode(paymentCode);
        showPaymentMethod(cardMask);
        // A fixed pickup marker is added only when the pickup, the map and the marker bitmap all
        // exist. The centre marker is hidden either way.
        if (pickupLatLng != null) {
            Bitmap pickupMarkerIcon = Utill.createCustomMarker(getActivity(), pickupAddress, R.color.font_blue, R.mipmap.ic_pickup_location_marker);
            GoogleMap map22 = googleMap;
            if (map22 != null && pickupMarkerIcon != null) {
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(pickupLatLng);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(pickupMarkerIcon));
                pickupMarker = map22.addMarker(markerOption);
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
                        new ConfirmBookingTask(addressText2, pickupLatLng, defaultLatLng,
                                couponCode, vehicleType, context2, clientName, paymentCode,
                                paymentMethod, cancelReason, selectedCardMask, dropLatLng, voucherCode, pickupAddress,
                                destinationAddress, cabType2, AppConfig.vehicleNumber, AppConfig.vehicleTypeName,
                                AppConfig.vehicleModel, cardToken, clientCode,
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
                // Ride later opens only for the statusPaid and statusStarted vehicle types, and
                // only when serviceAreaBounds.a accepts the pickup. Other types get a hint message
                // instead.
                if (vehicleType == AppConfig.statusPaid || vehicleType == AppConfig.statusStarted) {

                    if (AppConfig.serviceAreaBounds.a(pickupLatLng)) {
                        Intent intent = new Intent(getContext(), RideLaterActivity.class);
                        startActivityForResult(intent, AppConfig.typeTwo);
                        getActivity().overridePendingTransition(R.anim.slide_out_up_activity,
                                R.anim.slide_out_activity);
                    } else {
                        showHint(carsView, descriptionText, "Our Service not available in this region..!", errorAnim);
                    }
                } else if (vehicleType == AppConfig.statusNew) {

                    showHint(carsView, descriptionText, "This service not available for this category..!", errorAnim);
                } else {
                    showHint(carsView, descriptionText, "This service not available yet..!", errorAnim);
                }
            }
        });
    }


    /**
     * The directions request carries pickup and drop coordinates plus addressText2 as the
     * clientMobile parameter, concatenated directly onto AppConfig.directionsUrl.
     */
    protected void fetchRoute(LatLng pickup, LatLng drop) {
        String beginUrl = AppConfig.directionsUrl + "lat=" + pickup.latitude + "&lng=" + pickup.longitude
                + "&droplat=" + drop.latitude + "&droplng=" + drop.longitude + "&clientMobile=" + addressText2;

        new DirectionsFetchTask().execute(beginUrl);
    }


    /**
     * Both outcomes hide the loader before the toast, so it never stays on screen after the SOS
     * request finishes.
     */
    public class SosAlertTask extends SosMessageTask {

        public SosAlertTask(Context context2, String cabId2, double lat, double lng) {
            super(context2, cabId2, lat, lng);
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

}
