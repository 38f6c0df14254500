/*
 * Holds the launch screen until both GPS and a network connection are seen, then starts
 * MainActivity. onCreate opens encrypted prefs, starts the network and GPS monitors, stores a
 * messaging token and asks for fine location permission. When the listeners or the first check
 * find GPS on and a connection up, it connects a Play services location client and, a second
 * later, schedules a timer task that starts MainActivity. Fixes from the fused provider go into
 * AppConfig.lastKnownLocation. The static gpsDialog is shared between the dialog builders,
 * dismissGpsDialog and the polling threads. A denied permission leads to the app-details settings
 * (request 50) and then to a new request (request 30).
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.GpsMonitor;
import com.obvarel.passenger.utill.NetworkMonitor;
import com.obvarel.passenger.utill.NetworkUtils;
import com.obvarel.passenger.utill.PlayGifView;
import com.obvarel.passenger.utill.RootDetector;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.SessionManager;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public PlayGifView splashGif;
    public CustomAlertDialog permissionDialog;
    /**
     * This is the GPS dialog currently in use. It is static so dismissGpsDialog works without an
     * instance. Each poller compares its own dialog with this field to learn whether that dialog
     * is still current.
     */
    public static AlertDialog gpsDialog;

    SharedPreferences prefs;

    TimerTask splashTask;
    Timer splashTimer;

    NetworkMonitor connectivityMonitor;
    GpsMonitor gpsMonitor;

    public NetworkErrorDialog connectionDialog;
    /**
     * Both flags are set by the monitor listeners. Each listener navigates only when both are
     * true.
     */
    boolean gpsEnabled = false;
    boolean networkAvailable = false;

    /**
     * This is the delay of the timer task. With the 1000 ms Handler delay before scheduling,
     * MainActivity starts about 2.8 s after both GPS and network are seen.
     */
    long splashDelayMs = 1800;
    public static boolean firstLaunch = true;

    /**
     * SplashTimerTask sets this once it has started MainActivity. Any task that runs later sees it
     * set and does nothing.
     */
    private boolean navigated = false;

    private LocationRequest locationRequest;
    private GoogleApiClient apiClient;
    private Location lastLocation;
    // Variables to save latitude and logitude
    double latitude, longitude;

    /**
     * The field is cleared after dismissing. A poller waiting on that dialog then sees dialog !=
     * gpsDialog and leaves its loop.
     */
    public static void dismissGpsDialog() {
        if (gpsDialog != null) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }
    }

    public void prepareLayout() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * This receives each update requested in onConnected, about one a second, and keeps only the
     * newest fix in a shared static field.
     */
    @Override
    public void onLocationChanged(Location location) {
        // On location changed update the location
        AppConfig.lastKnownLocation = location;
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    // If connect is successfully with google play services
    @Override
    public void onConnected(Bundle connectionHint) {
// Create the LocationRequest object

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // High accuracy with a 1000 ms interval: updates keep coming until stopLocationUpdates
        // removes this listener.
        locationRequest.setInterval(1000L);


        try {


            // This needs the location permission. Without it a SecurityException is caught below,
            // and lastLocation, latitude and longitude stay unset.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);

            // getLastLocation can return no fix when none is cached yet, which is why latitude and
            // longitude are read only behind the null check.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            // Now the lastLocation is instance of android.location.Location which has the
            // latitude and the longitude we just have to store it
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                System.out.println("Northwind Passenger SplashActivity onConnected Location: " + latitude + " ," + " " + longitude);
            }

        } catch (SecurityException ex) {

            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any exception from removing updates is caught and printed. That lets onDestroy and
     * connectGoogleApi call this whatever state the client is in.
     */
    protected void stopLocationUpdates() {

        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        } catch (Exception e) {
            System.out.println("  " + e.getMessage());
        }

    }

    /**
     * This only builds the client, with this activity receiving its callbacks. connectGoogleApi
     * calls connect(), and on success onConnected starts the updates.
     */
    protected synchronized void buildGoogleApiClient() {

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();

    }

    //Check Is Gps(Location services) ia available and turned on
    public void checkGpsEnabled() {


        // Runs from onResume. A new dialog is created and assigned to gpsDialog on every call,
        // even when GPS is on and nothing is shown, so a poller still watching an older dialog
        // exits and dismisses it.
        boolean gps_enabled = false;
        boolean network_enabled = false;

        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);


        try {
            // A provider query that throws counts as disabled, because the flag keeps its false
            // default.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }


        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(this);
        gpsDialog = dialog.create();

        if (!gps_enabled) {

            // notify user
            gpsDialog.setCancelable(false);
            gpsDialog.setTitle("GPS Disabled");

            gpsDialog.setMessage("" + getResources().getString(R.string.gps_network_not_enabled));
            gpsDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // onActivityResult takes no action for this request code. The dialog closes
                    // only when the poller sees the GPS provider enabled.
                    startActivityForResult(intent, GpsMonitor.LOCATION_SETTINGS_REQUEST);
                }
            });

            // The poller starts before show(), while gpsDialog already points to this dialog, so
            // its loop condition holds from the start.
            waitForGpsThenDismiss(gpsDialog);
            gpsDialog.show();

        }


    }

    public void connectGoogleApi() {

        // The client of an earlier call is let go first, with its location updates; the new one
        // requests them again once connected, with the permissions granted by then.
        if (apiClient != null) {
            stopLocationUpdates();
            apiClient.disconnect();
        }
        buildGoogleApiClient();

        if (apiClient != null) {
            apiClient.connect();
        }

    }

    /**
     * Errors are only printed, so a missing package or digest algorithm never interrupts onCreate,
     * which calls this last.
     */
    public void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "lk.singhacabs.passenger",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("KeyHash error: " + e.getMessage());
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {
            System.out.println("KeyHash error: " + e.getMessage());
            e.printStackTrace();

        }
    }

    /**
     * The token is read first, then two topics, "global" and "android", are subscribed. Any
     * exception in either step makes the stored value "NA", so a token that was read before a
     * failed subscription is also replaced.
     */
    public void fetchFirebaseToken() {

        String instanceId = "NA";
        try {
            instanceId = FirebaseInstanceId.getInstance().getToken();
            System.out.println("Northwind Passenger Firebase token received");
            FirebaseMessaging.getInstance().subscribeToTopic("global");
            FirebaseMessaging.getInstance().subscribeToTopic("android");
        } catch (Exception e) {
            System.out.println("Northwind Passenger Firebase token error: " + e.getMessage());
            instanceId = "NA";
        }

        SecurePrefs.putString(
                this,
                AppConfig.fcmInstanceIdKey,
                instanceId
        );
    }


    /**
     * Polls on a new thread until the GPS provider reports enabled, then dismisses the given
     * dialog and ends. The network state is read but never ends the loop.
     * It also ends once the dialog is no longer gpsDialog (replaced by a newer one, which it then
     * dismisses, or dismissed) or once the splash is destroyed.
     */
    public void waitForGpsThenDismiss(final AlertDialog dialog) {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                boolean gps_enabled = false;
                boolean network_enabled = false;
                boolean loop = true;

                // Each pass queries the providers again. The loop stops when GPS is reported on,
                // when its dialog is no longer gpsDialog, or when the activity is destroyed.
                while (loop && dialog == gpsDialog && !isDestroyed()) {
                    LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
                    try {
                        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception ex) {

                    }
                    try {
                        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ex) {

                    }

                    if (gps_enabled) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        loop = false;

                    }
                }
                // The dialog was already dismissed inside the loop when GPS came on. This second
                // dismiss covers only the exit where the dialog was replaced or cleared.
                if (dialog != gpsDialog && !isDestroyed()) {
                    dialog.dismiss();
                }


            }
        });

        thread.start();

    }

    public void scheduleMainActivity() {
        // Each call creates a new Timer and overwrites splashTimer, so onDestroy cancels only the
        // latest one. The navigated check keeps every task after the first from navigating.
        splashTimer = new Timer();
        splashTask = new SplashTimerTask();
        splashTimer.schedule(splashTask, splashDelayMs);

    }

    /**
     * This is the same dialog as in checkGpsEnabled but shown without checking the provider. It is
     * called from the GPS listener through runOnUiThread. The settings intent here also carries
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void showGpsDisabledDialog() {

        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(this);
        gpsDialog = dialog.create();


        // notify user

        gpsDialog.setCancelable(false);
        gpsDialog.setTitle("GPS Disabled");

        gpsDialog.setMessage("" + getResources().getString(R.string.gps_network_not_enabled));
        gpsDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, GpsMonitor.LOCATION_SETTINGS_REQUEST);
            }
        });

        waitForGpsThenDismiss(gpsDialog);
        gpsDialog.show();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("xxxxxxxxxxxxx" + requestCode);
        if (requestCode == GpsMonitor.LOCATION_SETTINGS_REQUEST) {
            // nothing to do after returning from the location settings
        }
        // Back from the app's settings page (request 50), the location permission is asked again.
        if (requestCode == 50) {
            // Request code 30 sends the answer back to onRequestPermissionsResult, so a second
            // denial shows the settings dialog again.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 30);
        }
    }

    @Override
    public void  onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise the framework
        // rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        navigated = false;
        // The status bar color can be set only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.obvarel_green));
        }
        String masterKeyAlias = null;
        try {
            // If this fails, masterKeyAlias stays null and is still passed to create below.
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            System.out.println("Northwind Passenger masterKeyAlias homefragment " +e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Northwind Passenger masterKeyAlias homefragment " +e);
            e.printStackTrace();
        }
        try {
            // The file is named by AppConfig.userDataKey. Key names use deterministic AES256-SIV,
            // so the same key always maps to the same stored name and lookups work. Values use
            // AES256-GCM.
            prefs = EncryptedSharedPreferences.create(
                AppConfig.userDataKey,
                    masterKeyAlias,
                    getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );

        } catch (GeneralSecurityException e) {
            System.out.println("Northwind Passenger EncryptedSharedPreferences homefragment " +e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Northwind Passenger EncryptedSharedPreferences homefragment " +e);
            e.printStackTrace();
        }
        // If creating the encrypted store threw, prefs is still null here and SecurePrefs.open
        // supplies the store for the reads below.
        if (prefs == null) prefs = SecurePrefs.open(getApplicationContext());

        System.out.println("Northwind Passenger SplashActivity CLIENTNAME: " + prefs.getString(AppConfig.clientNameKey, ""));
        System.out.println("Northwind Passenger SplashActivity RootUtil.isDeviceRooted: " + RootDetector.isDeviceRooted());

        String clientMobile = prefs.getString(AppConfig.clientMobileKey, "");

        connectionDialog = new NetworkErrorDialog(this);
        permissionDialog = new CustomAlertDialog(this);

        new SessionManager(getApplicationContext());


        prepareLayout();
        splashGif = (PlayGifView) findViewById(R.id.viewGif);
        splashGif.setImageResource(R.raw.splash_gif_new);

        // Both monitors are constructed before their static startMonitoring calls. The GPS monitor
        // also receives this activity.
        connectivityMonitor = new NetworkMonitor(getApplicationContext());
        gpsMonitor = new GpsMonitor(getApplicationContext(), this);


        NetworkMonitor.startMonitoring();
        GpsMonitor.startMonitoring();

        fetchFirebaseToken();

        // Below API 23 (M), location permission is granted at install time, so the client connects
        // directly. Otherwise the answer arrives in onRequestPermissionsResult under request 30.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            connectGoogleApi();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}
                    , 30);
        }


        gpsMonitor.setGpsListener(new GpsMonitor.GpsListener() {
            @Override
            public void onGpsDisabled(String message) {
                gpsEnabled = false;

                // The dialog is built through runOnUiThread, so it is created on the UI thread
                // whichever thread calls the listener.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGpsDisabledDialog();
                    }
                });


            }

            @Override
            public void onGpsEnabled(String message) {

                // Any open GPS dialog is dismissed first. Navigation follows only if a network was
                // already reported. For example, when the network came up first, this path
                // connects and schedules. When GPS comes first, onNetworkAvailable does it later.
                dismissGpsDialog();
                gpsEnabled = true;
                if (networkAvailable && gpsEnabled) {
                    connectGoogleApi();//connect google play servies to get gps latitude and logitutes
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            scheduleMainActivity();
                        }
                    }, 1000L);


                }

            }
        });


        connectivityMonitor.setConnectivityListener(new NetworkMonitor.ConnectivityListener() {
            @Override
            public void onNetworkLost(String message) {
                networkAvailable = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       connectionDialog.showError("Check Your Data Connection...");

                    }
                });

            }

            @Override
            public void onNetworkAvailable(String message) {
                networkAvailable = true;

                // networkAvailable was just set, so navigation here depends only on gpsEnabled.
                if (networkAvailable && gpsEnabled) {
                    connectGoogleApi();//connect google play servies to get gps latitude and logitutes
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            scheduleMainActivity();
                        }
                    }, 1000L);
                }

                // The connection dialog is hidden on every network-available event, whether or not
                // navigation was scheduled.
                connectionDialog.hide();

            }

        });
        // This is the first check, for when both conditions already hold at start. A connection
        // type of 0 counts as no connection here.
        int connectionType = NetworkUtils.getConnectionType(getApplicationContext());
        gpsEnabled = GpsMonitor.isGpsEnabled();
        if (gpsEnabled && connectionType != 0) {

            // This path and both listeners can each connect and schedule. A repeated
            // connectGoogleApi releases the previous client, and navigated keeps MainActivity from
            // being started twice.
            connectGoogleApi();//connect google play servies to get gps latitude and logitutes
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    scheduleMainActivity();
                }
            }, 1000L);
        }

        FontApplier applier = new FontApplier(getAssets(), "Arimo-Regular.ttf");
        applier.applyFont((ViewGroup) findViewById(android.R.id.content));
        printKeyHash();
    }

    /**
     * Runs on the Timer's own thread. It starts MainActivity with the slide animations, marks
     * navigated and finishes the splash.
     */
    class SplashTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!navigated) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                navigated = true;
                finish();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


        try {
            // Exceptions from stopping the static monitors are ignored, so the rest of the cleanup
            // still runs.
            NetworkMonitor.stopMonitoring();
            GpsMonitor.stopMonitoring();
        } catch (Exception e) {

        }
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        stopLocationUpdates();

        // Only a connected client is disconnected and cleared. Otherwise apiClient keeps its
        // reference.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
            apiClient = null;
        }

    }

    /**
     * Called when the Activity becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This check repeats on every resume, for example on return from the location settings,
        // and each time replaces gpsDialog with a new dialog.
        checkGpsEnabled();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            // A cancelled request returns empty arrays, so it takes the denial branch together
            // with an explicit refusal.
            case 30: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // permission granted

                    connectGoogleApi();

                } else {


                    permissionDialog.showAlert("Some permission denied", "Please, enable permissions from your settings.");


                    // The shared custom dialog is relabelled and rewired after showAlert, so each
                    // denial leaves its buttons on these handlers.
                    permissionDialog.okButton.setText("SETTINGS");
                    permissionDialog.cancelButton.setText("DISMISS");

                    permissionDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            permissionDialog.hide();
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            // Back from there (code 50), onActivityResult asks again.
                            startActivityForResult(intent, 50);
                        }
                    });

                    permissionDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // DISMISS closes the splash without ever starting MainActivity.
                            finish();
                        }
                    });


                }
                return;
            }
        }
    }
}
