/*
 * Gates app start-up. It asks for fine-location and phone-state permissions, refuses to run on a
 * device that RootDetector flags as rooted, fetches the advertising ID in the background, and then
 * runs a server status check whose callbacks choose what happens next. Control moves in one chain:
 * a permission grant (or an API level below 23) starts advertisingIdTask, whose onPostExecute
 * starts AccountCheckTask. That task then opens PIN verification, routes to the splash or login
 * screen, refreshes stored addresses, or shows a failure dialog. The inner tasks share the prefs,
 * the saved phone and the resumed flag. The Firebase token is registered apart from this chain.
 */
package com.obvarel.passenger;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obvarel.passenger.model.AddressInfo;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.PackageUpdateVerifier;
import com.obvarel.passenger.service.ServerStatusTask;
import com.obvarel.passenger.utill.RootDetector;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.SessionManager;
import com.obvarel.passenger.utill.Utill;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class StateCheckerActivity extends Activity {
    /**
     * Encrypted user-data store opened in onCreate, or the SecurePrefs fallback. openNextScreen
     * reads the login flag from it.
     */
    SharedPreferences prefs;
    /**
     * Address store whose contents onPackagesLoaded replaces.
     */
    SessionManager dbHelper;
    public CustomToast messageDialog;
    public CustomAlertDialog permissionDialog;
    /**
     * Mobile number read once in onCreate, or "" if none is saved. It is passed to DbSyncTask
     * after the addresses are loaded.
     */
    public String savedPhone = "";
    /**
     * True only between onResume and onPause. AccountCheckTask.onFailure shows its dialog only
     * while this is true.
     */
    public boolean resumed = false;
    /**
     * One-shot background lookup of the advertising ID that starts the server check when it
     * finishes. An AsyncTask instance can run only once, so this field supports a single execute
     * per activity instance.
     */
    AsyncTask<Void, Void, String> advertisingIdTask = new AsyncTask<Void, Void, String>() {
        @Override
        protected String doInBackground(Void... voids) {
            // Stays null below API 19, where the lookup is skipped, and when a Play services call
            // fails, because adInfo is then left null.
            String id = null;
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

                } catch (GooglePlayServicesNotAvailableException e) {
                    System.out.println("Farely Rider StateCheckerActivity getAdvertiseId GooglePlayServicesNotAvailableException: " + e.getMessage());
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    System.out.println("Farely Rider StateCheckerActivity getAdvertiseId GooglePlayServicesRepairableException: " + e.getMessage());
                    e.printStackTrace();
                } catch (java.io.IOException e) {
                    System.out.println("Farely Rider StateCheckerActivity getAdvertiseId IOException: " + e.getMessage());
                    e.printStackTrace();
                }

                // If getAdvertisingIdInfo threw above, adInfo is still null here. The
                // NullPointerException is caught so the task returns null instead of crashing.
                try {
                    id = adInfo.getId();
                } catch (NullPointerException e) {
                    System.out.println("Farely Rider StateCheckerActivity getAdvertiseId NullPointerException: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return id;
        }

        @Override
        protected void onPostExecute(String advertiseId) {
            System.out.println("Farely Rider StateCheckerActivity getAdvertiseId AdvertisingId: " + advertiseId);
            AppConfig.advertisingId = advertiseId;
            new AccountCheckTask(StateCheckerActivity.this, Utill.getDeviceId(StateCheckerActivity.this)).execute();
        }
    };

    /**
     * Fetches the current FCM token, subscribes to the "global" and "android" topics, and saves
     * the token under fcmInstanceIdKey. Any exception from these calls stores "NA" instead, so the
     * key is written on every call.
     */
    public void registerFirebaseToken() {
        String fcmInstanceId = "";
        try {
            fcmInstanceId = FirebaseInstanceId.getInstance().getToken();
            System.out.println("Farely Rider Firebase token: " + fcmInstanceId);
            FirebaseMessaging.getInstance().subscribeToTopic("global");
            FirebaseMessaging.getInstance().subscribeToTopic("android");

        } catch (Exception e) {
            System.out.println("Farely Rider Firebase token error: " + e.getMessage());
            fcmInstanceId = "NA";
        }
        SecurePrefs.putString(this, AppConfig.fcmInstanceIdKey, fcmInstanceId);
    }

    /**
     * Chooses the next screen from the stored login flag. True goes to SplashActivity; false or a
     * missing flag goes to LoginOrRegisterActivity. The activity then finishes, so Back does not
     * return to it.
     */
    public void openNextScreen() {
        Intent intent;
        boolean isLoggedIn = prefs.getBoolean(AppConfig.isClientLoggedInKey, false);
        System.out.println("Farely Rider isClientLoggedIn " + isLoggedIn);
        if (isLoggedIn) {
            intent = new Intent(getApplicationContext(), SplashActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), LoginOrRegisterActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    /**
     * Sets up shared state in a fixed order: status bar, prefs, session store, dialogs, and then
     * the permission request or root check that starts the async chain. prefs must be ready before
     * savedPhone is read. messageDialog and permissionDialog must exist before any callback that
     * shows them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_checker);

        // setStatusBarColor exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.obvarel_green));
        }

        // Master key alias for EncryptedSharedPreferences. It stays null if key creation fails.
        String masterKeyAlias = null;
        try {
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            System.out.println("Farely Rider masterKeyAlias statechecker " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Farely Rider masterKeyAlias statechecker " + e);
            e.printStackTrace();
        }

        try {
            prefs = EncryptedSharedPreferences.create(AppConfig.userDataKey, masterKeyAlias, getApplicationContext(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException e) {
            System.out.println("Farely Rider EncryptedSharedPreferences statechecker " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Farely Rider EncryptedSharedPreferences statechecker " + e);
            e.printStackTrace();
        }
        // If key creation or opening failed, prefs is still null and the SecurePrefs store is used
        // instead. That gives the getString below and openNextScreen a store to read.
        if (prefs == null) prefs = SecurePrefs.open(getApplicationContext());

        dbHelper = new SessionManager(getApplicationContext());
        savedPhone = prefs.getString(AppConfig.clientMobileKey, "");

        messageDialog = new CustomToast(this);

        permissionDialog = new CustomAlertDialog(this);
        // Not cancelable, so the user must press one of its buttons, and each caller sets what
        // those buttons do.
        permissionDialog.dialog.setCancelable(false);
        AppConfig.isSplashShown = false;

        // From API 23, dangerous permissions are granted at run time, so the chain continues in
        // onRequestPermissionsResult. Below that they are granted at install, and the root check
        // runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE
            }, 1);
        } else {
            if (!RootDetector.isDeviceRooted()) {
                advertisingIdTask.execute();
            } else {
                // The toast is shown and the activity finishes after a 1000 ms delay.
                // advertisingIdTask never starts on this path.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("This Device is rooted..!");
                        messageDialog.showToast("This Device is rooted..!");
                        finish();
                    }
                }, 1000);
            }
        }

        System.out.println("Farely Rider Unique device Id: " + Utill.getAndroidId(this));
        // Runs synchronously while the permission request is still pending, so the token is saved
        // before the status check begins.
        registerFirebaseToken();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Handles request code 1, sent from onCreate and onActivityResult. Both results must be
     * granted. grantResults follows the request order, fine location then phone state, so
     * {GRANTED, DENIED} takes the denied branch. An empty array also takes the denied branch; the
     * platform returns one when the request is interrupted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("Farely Rider StateCheckerActivity onRequestPermissionsResult all permission granted");
                    // Same root gate as the pre-23 path in onCreate.
                    if (!RootDetector.isDeviceRooted()) {
                        advertisingIdTask.execute();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("This Device is rooted..!");
                                messageDialog.showToast("This Device is rooted..!");
                                finish();
                            }
                        }, 1000);
                    }

                } else {
                    System.out.println("Farely Rider StateCheckerActivity onRequestPermissionsResult some permission denied");
                    // The dialog offers the app's system settings page or closing the app.
                    // Returning from settings triggers onActivityResult, which asks again.
                    permissionDialog.showAlert("Some permission denied", "Please, enable permissions from your settings.");
                    permissionDialog.okButton.setText("SETTINGS");
                    permissionDialog.cancelButton.setText("DISMISS");
                    permissionDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionDialog.hide();
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package" URI carrying this app's package name selects its details
                            // page.
                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            // Request code 50 is the one onActivityResult checks.
                            startActivityForResult(intent, 50);
                        }
                    });

                    permissionDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismiss closes the gate without starting the chain.
                            finish();
                        }
                    });

                }
                return;
        }
    }

    /** Back from the app's settings page (request 50), the permission check of onCreate runs again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 50) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE
            }, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Status check started from advertisingIdTask with the device ID. The superclass supplies
     * message, appVersion and packages and calls one of the four callbacks overridden here, each
     * of which uses this activity's fields.
     */
    public class AccountCheckTask extends ServerStatusTask {

        public AccountCheckTask(Context context, String deviceId) {
            super(context, deviceId);
        }

        @Override
        public void onFailure() {
            // While the activity is paused, the failure is dropped: no dialog appears and nothing
            // finishes, so the activity stays open with nothing further running.
            if (resumed) {
                permissionDialog.showAlert("Notification", message);
                // Only the OK button is shown, and pressing it closes both the dialog and the
                // activity.
                permissionDialog.cancelButton.setVisibility(View.GONE);
                permissionDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDialog.hide();
                        finish();
                    }
                });
            }
        }

        /**
         * Reopens the same encrypted user-data file that onCreate used, with the same SecurePrefs
         * fallback, and hands the saved profile to PINSenderActivity. Missing values are sent as
         * "".
         */
        @Override
        public void onReady() {
            SharedPreferences dataPrefs = null;
            String masterKeyAlias = null;
            try {
                masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            } catch (GeneralSecurityException e) {
                System.out.println("Farely Rider masterKeyAlias homefragment " + e);
                e.printStackTrace();
            } catch (IOException e) {
                System.out.println("Farely Rider masterKeyAlias homefragment " + e);
                e.printStackTrace();
            }

            try {
                dataPrefs = EncryptedSharedPreferences.create(AppConfig.userDataKey, masterKeyAlias, getApplicationContext(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (GeneralSecurityException e) {
                System.out.println("Farely Rider EncryptedSharedPreferences homefragment " + e);
                e.printStackTrace();
            } catch (IOException e) {
                System.out.println("Farely Rider EncryptedSharedPreferences homefragment " + e);
                e.printStackTrace();
            }
            if (dataPrefs == null) dataPrefs = SecurePrefs.open(getApplicationContext());

            String savedMobile = dataPrefs.getString(AppConfig.clientMobileKey, "");
            String savedName = dataPrefs.getString(AppConfig.clientNameKey, "");
            String savedEmail = dataPrefs.getString(AppConfig.clientEmailKey, "");
            String title = dataPrefs.getString(AppConfig.titleKey, "");
            dataPrefs.getInt(AppConfig.titlePositionKey, 0);

            // The registration screen stores the dial code under countryCodeKey, so this value is
            // sent as "country_code".
            String countryNameCode = dataPrefs.getString(AppConfig.countryCodeKey, "");

            Intent intent = new Intent(StateCheckerActivity.this, PINSenderActivity.class);
            intent.putExtra("country_code", countryNameCode);
            intent.putExtra("phone", savedMobile);
            intent.putExtra("title", title);
            intent.putExtra("name", savedName);
            intent.putExtra("email", savedEmail);
            // Intent extras are keyed by name, so this second "title" replaces the saved title,
            // and PINSenderActivity receives "Session Expired".
            intent.putExtra("title", "Session Expired");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        }

        /**
         * Records the version reported by the server, then routes by login state through
         * openNextScreen.
         */
        @Override
        public void onRefreshRequired() {
            SecurePrefs.putInt(StateCheckerActivity.this, AppConfig.appVersionKey, appVersion);
            openNextScreen();
        }

        /**
         * Stores the reported version, then replaces the local address table with the loaded list.
         * All rows are deleted first, and each entry is then added in list order. A null or empty
         * list leaves the existing addresses untouched. The sync task runs in either case, using
         * the phone read in onCreate.
         */
        @Override
        public void onPackagesLoaded() {
            System.out.println("Farely Rider StateCheckerActivity DB Updating");
            SecurePrefs.putInt(StateCheckerActivity.this, AppConfig.appVersionKey, appVersion);
            if (packages != null && packages.size() > 0) {
                dbHelper.deleteAllAddresses();
                for (int i = 0; i < packages.size(); i++) {
                    AddressInfo addressInfo = packages.get(i);
                    dbHelper.addAddress(addressInfo);
                }
            }
            new DbSyncTask(savedPhone).execute();

        }
    }

    /**
     * Runs PackageUpdateVerifier with the saved phone. Both outcome callbacks are empty, so this
     * activity takes no action on either result.
     */
    public class DbSyncTask extends PackageUpdateVerifier {

        public DbSyncTask(String phone) {
            super(phone);
        }

        @Override
        public void onVerifySucceeded() {
        }

        @Override
        public void onVerifyFailed() {
        }
    }

}
