/*
 * Lets the user save a point on a map as a favourite place, using the map centre as the chosen
 * point. When the camera stops, the idle listener stores the target in centerLocation and, if the
 * Play services client is connected, starts FetchAddressIntentService; AddressResultReceiver shows
 * the reply and keeps it in pickupAddress, and any new camera move clears it. saveFavourite checks
 * the point and, for the OTHER type, a title, then runs AddFavouriteTask, whose callbacks close
 * the loading dialog. onCreate builds the API client and receiver before initViews because the map
 * callbacks use both.
 */
package com.obvarel.passenger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.SaveFavouriteTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Registered as both connection listeners of the client built in buildApiClient; the client
 * connects in onStart and disconnects in onStop.
 */
public class AddFavouriteActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

    /**
     * Provides the entry point to Google Play services.
     */
    public GoogleApiClient googleApiClient = null;

    /**
     * A bare MapView, so the activity forwards lifecycle calls to it by hand in initViews and in
     * onPause, onResume and onDestroy.
     */
    public MapView mapView = null;

    public GoogleMap map;
    /**
     * Last known device fix or the saved fallback, refreshed by every fetchCurrentLocation call;
     * null when location permission is missing.
     */
    public Location currentLocation = null;
    /**
     * Camera target at the last idle event; null until the map first settles, in which case
     * saveFavourite only asks the user to wait.
     */
    public Location centerLocation = null;

    /**
     * Address for centerLocation set by the receiver; emptied and replaced by a "Fetching..."
     * label as soon as the camera starts moving.
     */
    public String pickupAddress="";

    public AddressResultReceiver resultReceiver;

    public android.os.Handler handler;
    public LocationManager locationManager;
    public Criteria criteria;

    /**
     * Read from the preferences in initViews under the client mobile key, empty if none is stored,
     * and passed to the save task as the user's mobile.
     */
    public String savedUserId = "";
    public SharedPreferences prefs;

    // View Variables
    public ImageView myLocationButton, mapBackButton;
    public TextView addressText;
    public CustomToast toast;
    public DetailsDialog loadingDialog;
    public Button addButton;
    public RadioGroup typeRadioGroup;
    public EditText otherTitleEdit;

    /**
     * One of HOME, WORK or OTHER, set by the radio group and HOME until the user picks another.
     */
    public String favouriteType="HOME";

    /**
     * Every outcome hides the loading dialog that saveFavourite showed; only onSaved finishes the
     * activity, so after an error or failure the user stays on the map and can try again.
     */
    public class AddFavouriteTask extends SaveFavouriteTask {

        public AddFavouriteTask(String title, String address, Location location, String type, String userMobile, Context context) {
            super(title, address, location, type, userMobile, context);
        }

        @Override
        public void onSaved() {
            loadingDialog.hide();
            toast.showToast("Successfully added to favourite...");
            finish();
        }

        @Override
        public void onError() {
            loadingDialog.hide();
            toast.showToast("Adding Favourites failed...");
        }

        @Override
        public void onFailure(String errorMessage) {
            loadingDialog.hide();
            toast.showToast(errorMessage);
        }
    }

    /**
     * Registers this activity for both connection callbacks and adds the location API; the client
     * is only built here and is connected later in onStart.
     */
    synchronized void buildApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        googleApiClient = builder.build();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Posts to the UI thread, so callers on any thread can update the address label.
     */
    public void showAddress(final String address) {
        runOnUiThread(new Runnable() {
            public void run() {
                addressText.setText(address);
            }
        });
    }

    public void saveFavourite() {

        // Needs both a settled centre point and an address; otherwise it shows a wait message and
        // saves nothing.
        if (centerLocation != null && pickupAddress != "") {

            // Points outside the area accepted by Utill.isWithinServiceArea are rejected with a
            // toast and no task is started.
            if (Utill.isWithinServiceArea(centerLocation.getLatitude(), centerLocation.getLongitude())) {

                if (favouriteType.equals("OTHER")) {

                    // Trimmed first, so a title made only of spaces counts as empty and marks the
                    // field with an error instead of saving.
                    String title = otherTitleEdit.getText().toString().trim();

                    if (title.equals("")) {
                        otherTitleEdit.setError("Please give a title...");
                    } else {
                        otherTitleEdit.setError(null);

                        loadingDialog.showDetails("Saving favourite...");
                        AddFavouriteTask addFavouriteTask = new AddFavouriteTask(title, pickupAddress, centerLocation, favouriteType, savedUserId, AddFavouriteActivity.this);
                        addFavouriteTask.execute();
                    }

                } else {

                    loadingDialog.showDetails("Saving favourite...");
                    // For HOME and WORK the type string is passed as both the title and the type.
                    AddFavouriteTask addFavouriteTask = new AddFavouriteTask(favouriteType, pickupAddress, centerLocation, favouriteType, savedUserId, AddFavouriteActivity.this);
                    addFavouriteTask.execute();

                }

            } else {
                toast.showToast("Please select a location inside the country...");
            }

        } else {
            toast.showToast("Please wait...");
        }

    }

    public void setupListeners() {
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                moveCameraToMyLocation(v);

            }
        });

        mapBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();

            }
        });

        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The title field is made INVISIBLE rather than GONE, so it keeps its layout
                // space; it is shown only for OTHER.
                if (checkedId == R.id.rbHome) {
                    otherTitleEdit.setVisibility(View.INVISIBLE);
                    favouriteType = "HOME";
                } else if (checkedId == R.id.rbWork) {
                    otherTitleEdit.setVisibility(View.INVISIBLE);
                    favouriteType = "WORK";
                } else if (checkedId == R.id.rbOther) {
                    otherTitleEdit.setVisibility(View.VISIBLE);
                    favouriteType = "OTHER";
                }

            }
        });

        otherTitleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action hides the keyboard and saves; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(otherTitleEdit.getWindowToken(), 0);
                    saveFavourite();
                    handled = true;
                }
                return handled;
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                saveFavourite();

            }
        });


    }


    public void fetchCurrentLocation() {

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        criteria = new Criteria();

        // Both fine and coarse permission must be granted. getBestProvider is called with
        // enabledOnly set to false, so it may name a disabled provider, whose last known location
        // can be null.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            currentLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));

            // Fall back to the last saved coordinates when no fix is available
            if (currentLocation == null) {

                // The last saved coordinates are stored as strings, with the app defaults used
                // when nothing was saved; text that is not a number makes parseDouble throw
                // NumberFormatException.
                Double defLatitude =  Double.parseDouble(SecurePrefs.getString(this,AppConfig.lastLatitudeKey, AppConfig.defaultLatitude));
                Double defLongitude = Double.parseDouble(SecurePrefs.getString(this,AppConfig.lastLongitudeKey, AppConfig.defaultLongitude));

                // The provider name only labels this synthetic Location.
                currentLocation = new Location("loc");
                currentLocation.setLatitude(defLatitude);
                currentLocation.setLongitude(defLongitude);
            }

        } else {
            // Without permission the location is cleared, so moveCameraToMyLocation falls through
            // to its GPS toast.
            currentLocation = null;
        }

    }

    public void initViews(Bundle savedInstanceState){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.singha_yellow_2));
        }

        mapView = findViewById(R.id.mapViewFavourite);
        // The saved state goes to the MapView before getMapAsync; onResume is forwarded at once so
        // the map starts drawing.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        addressText = (TextView) findViewById(R.id.tv_address);

        addButton = (Button) findViewById(R.id.btn_addFavourite);
        otherTitleEdit = (EditText) findViewById(R.id.et_otherTitle);

        typeRadioGroup = (RadioGroup) findViewById(R.id.radioBtnGroupFavourite);

        myLocationButton = (ImageView) findViewById(R.id.iv_myLocationFavourite);
        mapBackButton = (ImageView) findViewById(R.id.iv_mapBackFavourite);

        toast = new CustomToast(this);
        loadingDialog=new DetailsDialog(this);

        // If getting the master key or opening the encrypted preferences fails, the exceptions are
        // only printed and prefs stays null; the SecurePrefs fallback below then supplies a store.
        String masterKeyAlias = null;
        try {
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (final GeneralSecurityException e) {
            System.out.println("SampleRide Passenger masterKeyAlias homefragment "+e);
            e.printStackTrace();
        }catch (final IOException e){
            System.out.println("SampleRide Passenger masterKeyAlias homefragment "+e);
            e.printStackTrace();;
        }

        try {
            prefs = EncryptedSharedPreferences.create(
                    AppConfig.userDataKey,
                    masterKeyAlias,
                    getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        }catch (final GeneralSecurityException e) {
            System.out.println("SampleRide Passenger EncryptedSharedPreferences homefragment "+e);
            e.printStackTrace();
        } catch (final IOException e) {
            System.out.println("SampleRide Passenger EncryptedSharedPreferences homefragment "+e);
            e.printStackTrace();;
        }
        if (prefs == null) prefs = SecurePrefs.open(getApplicationContext());

        // Empty string when no mobile number was stored.
        savedUserId = prefs.getString(AppConfig.clientMobileKey, "");

        // The map arrives asynchronously; until then map is null and moveCameraToMyLocation shows
        // the GPS toast.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                map = googleMap;

                if (ContextCompat.checkSelfPermission(AddFavouriteActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(AddFavouriteActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // The my-location dot is shown but the built-in button and compass are hidden;
                    // the custom myLocationButton does the recentring.
                    map.setMyLocationEnabled(true);
                    map.getUiSettings().setCompassEnabled(false);
                    map.getUiSettings().setMyLocationButtonEnabled(false);

                    // A null view makes the first positioning an instant jump rather than an
                    // animation.
                    moveCameraToMyLocation(null);

                } else {
                    toast.showToast("Permission Denied...");
                }

                // Each stop makes a fresh centerLocation from the camera target, for example
                // target (6.9, 79.8) gives a Location with those coordinates. An address lookup
                // starts only while the client is connected; otherwise no lookup is made for that
                // point.
                map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {

                        LatLng latLng = map.getCameraPosition().target;

                        centerLocation = new Location("Center");
                        centerLocation.setLatitude(latLng.latitude);
                        centerLocation.setLongitude(latLng.longitude);

                        if (centerLocation != null && googleApiClient.isConnected()) {
                            startAddressService();
                        }
                    }
                });

                // Any camera move clears the stored address and shows a placeholder, so an address
                // is never kept for a point the camera has left.
                map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int i) {
                        AddFavouriteActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                addressText.setText("Fetching...");
                                pickupAddress = "";
                            }
                        });
                    }
                });

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favourite);

        buildApiClient();

        handler = new android.os.Handler();
        resultReceiver = new AddressResultReceiver(handler);

        initViews(savedInstanceState);
        setupListeners();

        //Set the Arimo font globally
        FontApplier appliedFont = new FontApplier(this.getAssets(),"Arimo-Regular.ttf");
        ViewGroup rootView= (ViewGroup) findViewById(android.R.id.content);
        appliedFont.applyFont(rootView);

    }

    /**
     * The extra keys must match what FetchAddressIntentService reads; the receiver accepts only
     * results whose CALLERADDRESS is PICKUP.
     */
    protected void startAddressService() {

        Intent intent = new Intent(AddFavouriteActivity.this, FetchAddressIntentService.class);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", resultReceiver);
        intent.putExtra("FROMADDRESS", "PICKUP");
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", centerLocation);

        System.out.println("SampleRide Passenger SelectOnMapActivity Center Location Lat: "+centerLocation.getLatitude()+"    Center Location Lon: "+centerLocation.getLongitude());

        startService(intent);
    }

    /**
     * Refreshes the location on every call. A null view (the first map load) moves the camera
     * instantly, while a click from the button animates it; both use AppConfig.defaultZoom.
     */
    public void moveCameraToMyLocation(View view) {

        fetchCurrentLocation();

        if (map != null && currentLocation != null) {

            if (view == null) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), AppConfig.defaultZoom));
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), AppConfig.defaultZoom));
            }

        } else {
            // Shown when the map is not ready yet or no location could be found.
            toast.showToast("Please check whether GPS is enable...");
        }

    }

    /**
     * Receiver for data sent from FetchAddressIntentService.
     */
    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {
        /**
         * The handler is created in onCreate on the main thread, so ResultReceiver posts
         * onReceiveResult there and the views can be touched directly.
         */
        public AddressResultReceiver(android.os.Handler handler) {
            super(handler);
        }

        /**
         *  Receives data sent from FetchAddressIntentService and updates the address view.
         *
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Only result code 0 is used; any other code is ignored and the label keeps showing
            // the placeholder.
            if (resultCode == 0) {

                String mAddressOutputEnd = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
                String addressCaller = resultData.getString("CALLERADDRESS");

                // A missing CALLERADDRESS makes equals throw, and the catch only prints it, so
                // that result is dropped.
                try {
                    // Show the address if it was fetched for the pickup point.
                    if (addressCaller.equals("PICKUP")) {

                        showAddress(mAddressOutputEnd);
                        // Stored only after display, so saveFavourite sees the same address the
                        // user sees.
                        pickupAddress = mAddressOutputEnd;
                    }

                } catch (Exception e) {
                    System.out.println("SampleRide Passenger AddFavouriteActivity  AddressResultReceiver error: " + e.getMessage());
                }

            }

        }

    }

    /**
     * Nothing happens on connect; the idle listener checks isConnected itself before each lookup.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guarded because onDestroy may run when the map view was never set up; any error from the
        // map is only printed.
        try {
            if (mapView!=null) {
                mapView.onDestroy();
            }
        } catch(Exception e) {
            System.out.println("SampleRide Passenger AddFavouriteActivity onDestroy mapView error: "+e.getMessage());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the disconnect in onStop, so address lookups can start only while the
        // activity is visible.
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disconnects only an active connection.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

}
