package com.obvarel.passenger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.BookingDetails;
import com.obvarel.passenger.utill.SessionManager;

public class HomeFragment extends Fragment implements OnMapReadyCallback, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnTouchListener {

    /**
     * Static fields are shared by every instance and keep their values when resetHome swaps in a
     * new fragment.
     */
    public static boolean isBookingActive;
    public static RelativeLayout mapOverlayLayout;
    public static String bookingId = "";
    public static View searchPanel;
    public static boolean gpsAlertShown;

    TextView addressText;
    TextView destinationLabel;
    View rootView;
    float screenDensity;
    TextView fareText;
    TextView distanceFareText;
    TextView baseFareText;
    TextView durationText;
    TextView capacityText;
    TextView etaText;
    TextView cancelText;
    TextView bikeFareText;
    TextView bikeEtaText;
    SessionManager sessionManager;
    public View dropAddressLayer;
    public View dropAddressClearButton;
    private GoogleApiClient googleApiClient;
    Snackbar snackbar;
    Animation slideInAnim;
    private GoogleMap googleMap;
    public View cancelButton;
    public HomeController homeController;
    public View driverMarkerView;
    public LinearLayout leftPanel;
    public LinearLayout bottomContainer;
    public View overlayView;
    ImageView cabImage;
    public ImageView centerPin;
    public ImageView dropIcon;
    ImageView arrowIcon;
    public ImageView favouriteIcon;
    public ImageView driverPhotoIcon;
    public RelativeLayout.LayoutParams markerLayoutParams;
    public LatLng dropLatLng = null;
    public int vehicleType = AppConfig.statusPaid;
    String etaLabel = "5 Mins";
    public String selectedAddress = "";
    public Marker destinationMarker = null;
    String pickupAddress = "";
    String destinationAddress = "";
    String cabType = "";
    public int retryCount = 0;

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
                    Bitmap iconBitmap2 = com.obvarel.passenger.utill.Utill.createCustomMarker(getActivity(), destinationAddress, R.color.obvarel_green, R.mipmap.ic_drop_location_marker);
                    System.out.println("selected PlaceABC" + cabType);
                    System.out.println("selected PlaceEFG" + destinationAddress);
                    // The marker is added only after the map is ready and the icon has been built.
                    // dropLatLng must be set before this runs.
                    if (googleMap != null && iconBitmap2 != null) {
                        GoogleMap googleMap2 = googleMap;
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(dropLatLng);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap2));
                        destinationMarker = googleMap2.addMarker(markerOptions);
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
        googleMap.h().c(true);
        googleMap.h().e(true);
        centerPin.setVisibility(View.VISIBLE);
        dropIcon.setVisibility(View.VISIBLE);
        driverPhotoIcon.setVisibility(View.VISIBLE);
        favouriteIcon.setVisibility(View.VISIBLE);
    }

    public Bitmap createMarkerBitmap(String type, int drawableRes, int size, int height) {
        Bitmap bitmap;
        BookingDetails bookingDetails = sessionManager.getBookingDetails(type);
        if (bookingDetails != null) {
            System.out.println("pppppp" + bookingDetails.bookingId);
            System.out.println("pppppp" + bookingDetails.pickupAddress);
            // The stored pickupAddress is read as an image file path. If the file is missing or
            // can't be decoded, decodeFile returns null and the resource fallback below is used.
            bitmap = BitmapFactory.decodeFile(bookingDetails.pickupAddress);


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
        FragmentTransaction fragmentTransaction = getFragmentManager().a();
        fragmentTransaction.j(R.id.mainContainer, homeFragment);
        fragmentTransaction.e(null);
        fragmentTransaction.g();
    }

    public void openPaymentScreen() {

        PaymentFragment paymentFragment = new PaymentFragment(bookingId, vehicleType);
        FragmentTransaction fragmentTransaction = getFragmentManager().a();
        fragmentTransaction.j(R.id.mainContainer, paymentFragment);
        fragmentTransaction.e(null);
        fragmentTransaction.g();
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
        dropAddressLayer.setOnClickListener(new DropAddressClickListener());
        destinationLabel.setText("Where are you going?");
        dropAddressClearButton = rootView.findViewById(R.id.drop_address_clear_later);
        // Clearing the drop address resets the whole booking.
        dropAddressClearButton.setOnClickListener(new CancelClickListener());

        // INVISIBLE keeps the button's layout space. showDropMarker makes it visible again once a
        // non-empty address arrives.
        dropAddressClearButton.setVisibility(View.INVISIBLE);
    }


}
