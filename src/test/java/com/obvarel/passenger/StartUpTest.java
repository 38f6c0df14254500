/*
 * Drives the passenger app's start-up under Robolectric: StateCheckerActivity's permission, root
 * and server checks, the registration form, the PIN screen and SplashActivity's GPS and network
 * waits, each test against the Backend. The helpers next and started read the screen an activity
 * opened, skipping permission-request intents, while TestSteps.waitFor idles the main looper until
 * the app's own tasks have answered. The helper launch grants both permissions and replays the
 * permission answer, so a test that calls it goes straight to the server check. The helpers
 * storeUser and pinScreen set up a signed-in user or an open PIN screen.
 */
package com.obvarel.passenger;

import static com.obvarel.passenger.TestSteps.MOBILE;
import static com.obvarel.passenger.TestSteps.text;
import static com.obvarel.passenger.TestSteps.toast;
import static com.obvarel.passenger.TestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.obvarel.passenger.model.AddressInfo;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.HttpRequest;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.SessionManager;
import com.obvarel.passenger.utill.Utill;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import keystore.FakeAndroidKeyStore;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Start-up and sign-in, from the launcher to the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * The Robolectric application of the running test, set in setUp; every SecurePrefs read and
     * write here goes through it.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        // Started before any screen is built, because launch, pinScreen and the screens under test
        // call the Backend over HTTP; serverStatusOutcomes stops it and starts it again partway
        // through.
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // A static flag, so it keeps its value from one test to the next unless cleared here,
        // before any test shows a session-expiry dialog.
        Utill.expiryDialogShown = false;
    }

    /** The next screen started, past the permission requests, which also show as started activities. */
    static Intent next(Activity from) {
        // Each call takes intents off the shadow's queue of started activities, so an intent read
        // here is gone for later calls.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A permission request is also queued as a started activity with
        // ACTION_REQUEST_PERMISSIONS, so the method calls itself again to step past any number of
        // these. It returns the first other intent, or null once the queue is empty.
        return intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) ? next(from) : intent;
    }

    /**
     * Blocks until the activity has started some screen other than a permission request, or fails
     * through waitFor's twenty-second limit.
     */
    static Intent started(Activity from) throws Exception {
        // A one-element array because the lambda cannot assign to a local variable; it carries the
        // intent found on the try that succeeds.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = next(from)) != null);
        return next[0];
    }

    /** The launcher after the user grants both permissions. */
    StateCheckerActivity launch() {
        // Granted before the activity is built, so its permission check already finds both
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        StateCheckerActivity checker = Robolectric.setupActivity(StateCheckerActivity.class);
        // Request code 1 with two results of 0, PERMISSION_GRANTED, plays the user's answer so the
        // checker moves on; the permission names are left null.
        checker.onRequestPermissionsResult(1, new String[2], new int[]{0, 0});
        return checker;
    }

    /** A signed-in user with this access token. */
    void storeUser(String token) {
        // The values StateCheckerActivity, SplashActivity and MainActivity read for a signed-in
        // passenger; tests pass "NA", "expired-token" or "tok" to choose which server answer they
        // get.
        SecurePrefs.putString(app, AppConfig.clientMobileKey, MOBILE);
        SecurePrefs.putString(app, AppConfig.clientNameKey, "Nimal");
        SecurePrefs.putString(app, AppConfig.countryCodeKey, "+94");
        SecurePrefs.putBoolean(app, AppConfig.isClientLoggedInKey, true);
        SecurePrefs.putString(app, "ACCESS_TOKEN", token);
    }

    /**
     * Opens the PIN screen as the registration form would, and returns once the Backend has a
     * message for MOBILE.
     */
    PINSenderActivity pinScreen() throws Exception {
        // Sends the number and name to the pre-login verify URL first, as registration does,
        // before the PIN screen asks the Backend for a code.
        new HttpRequest().post(AppConfig.preLoginVerifyUrl, new JSONObject().put("countrycode", "+94").put("mobile", MOBILE).put("name", "Nimal"));
        Intent intent = new Intent(app, PINSenderActivity.class).putExtra("country_code", "+94").putExtra("phone", MOBILE)
                .putExtra("name", "Nimal").putExtra("email", "").putExtra("title", "NA");
        // setup() takes the screen through create, start and resume, and the screen requests its
        // code from there; waitFor then waits for that message to arrive.
        PINSenderActivity pin = Robolectric.buildActivity(PINSenderActivity.class, intent).setup().get();
        waitFor(() -> Backend.lastMessageTo(MOBILE) != null);
        return pin;
    }

    /**
     * With the keystore key cleared, the stored name no longer reads back and no signed-in flag is
     * stored, so the server check ends at the sign-in choice and the checker closes itself.
     */
    @Test
    public void launchChecksTheServerAndOpensSignIn() throws Exception {
        // Restored onto another device: the stored data came back, the keystore's key did not.
        SecurePrefs.putString(app, AppConfig.clientNameKey, "Nimal");
        FakeAndroidKeyStore.KEYS.clear();
        StateCheckerActivity checker = launch();
        Intent next = started(checker);
        assertEquals(LoginOrRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(checker.isFinishing());
        // No ad id from Play services here: the device id falls back to what the lookup left.
        assertNull(AppConfig.advertisingId);
        // The app version the server check stored; it reads 0 if nothing was stored.
        assertEquals(1, SecurePrefs.getInt(app, AppConfig.appVersionKey, 0));
    }

    @Test
    public void registeringANumberOpensThePinScreen() throws Exception {
        LoginOrRegisterActivity choice = Robolectric.setupActivity(LoginOrRegisterActivity.class);
        choice.findViewById(R.id.btn_loginPhone).performClick();
        Intent form = shadowOf(choice).getNextStartedActivity();
        // The sign-in choice tells the form how the passenger signs in through the "From" extra.
        assertEquals("phone", form.getStringExtra("From"));
        UserRegitrationActivity reg = Robolectric.buildActivity(UserRegitrationActivity.class, form).setup().get();
        reg.nameEditText.setText("Nimal Perera");
        // The number is typed without its leading zero, and the assertions below expect the stored
        // and passed number to be 0771234567, that is MOBILE.
        reg.mobileEditText.setText("771234567");
        reg.emailEditText.setText("nimal@mail.travel");
        reg.findViewById(R.id.btn_next).performClick();

        Intent pin = started(reg);
        assertEquals(PINSenderActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(MOBILE, pin.getStringExtra("phone"));
        assertEquals("+94", pin.getStringExtra("country_code"));
        // The PIN screen gets "NA" as its title, while the title stored in SecurePrefs is "Mr.".
        assertEquals("NA", pin.getStringExtra("title"));
        assertEquals(MOBILE, SecurePrefs.getString(app, AppConfig.clientMobileKey, ""));
        assertEquals("Mr.", SecurePrefs.getString(app, AppConfig.titleKey, ""));
        assertEquals("PHONE", SecurePrefs.getString(app, AppConfig.loginTypeKey, ""));
    }

    @Test
    public void pinFromTheSmsLogsIn() throws Exception {
        // Restored onto another device: the stored data came back, the keystore's key did not.
        SecurePrefs.putString(app, AppConfig.clientNameKey, "Nimal");
        FakeAndroidKeyStore.KEYS.clear();
        PINSenderActivity pin = pinScreen();
        // The header shows the registration title because pinScreen passes the title "NA".
        assertEquals("Register with CityRide", ((TextView) pin.findViewById(R.id.tv_header_title)).getText().toString());
        // Mimics the broadcast of the Play services SMS retriever. Status(0) is a success code,
        // and the message body is the text the Backend sent to MOBILE.
        Intent sms = new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", new Status(0))
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", Backend.lastMessageTo(MOBILE));
        app.sendBroadcast(sms);

        Intent next = started(pin);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The PIN occupies characters 15 to 18 of the Backend's message, the same four digits that
        // TestSteps.signIn finds after the colon; the screen must have spread them over the four
        // boxes.
        assertEquals(Backend.lastMessageTo(MOBILE).substring(15, 19), ((EditText) pin.findViewById(R.id.et_pin1)).getText().toString()
                + ((EditText) pin.findViewById(R.id.et_pin2)).getText() + ((EditText) pin.findViewById(R.id.et_pin3)).getText()
                + ((EditText) pin.findViewById(R.id.et_pin4)).getText());
        assertTrue(SecurePrefs.getBoolean(app, AppConfig.isClientLoggedInKey, false));
        // The Backend's login answer leaves a 32-character access token in SecurePrefs.
        assertEquals(32, SecurePrefs.getString(app, "ACCESS_TOKEN", "").length());
    }

    @Test
    public void splashWaitsForGpsAndNetworkThenOpensMain() throws Exception {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // GPS off and no active network, so the splash has to wait on both.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Restored onto another device: the stored data came back, the keystore's key did not.
        storeUser("tok");
        FakeAndroidKeyStore.KEYS.clear();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Runs the work the splash posted while starting, so both dialogs are showing before they
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Kept now, while the splash still holds it, so that after destroy the test can check that
        // this first client was let go.
        GoogleApiClient client = ReflectionHelpers.getField(splash, "apiClient");
        // gpsDialog is a static field of SplashActivity, read from the class rather than the
        // instance.
        assertEquals("GPS Disabled", shadowOf(SplashActivity.gpsDialog).getTitle().toString());
        assertEquals("Check Your Data Connection...", text(splash.connectionDialog.dialog, R.id.tv_details));

        // A connected Wi-Fi network; the broadcast that follows tells the splash's connectivity
        // receiver to look again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.connectionDialog.dialog.isShowing());
        // The network alone is not enough: with GPS still off, no screen is started.
        assertNull(next(splash));

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // One second of looper time is enough for the splash to notice that GPS is back on and
        // open the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        // The mobile storeUser wrote cannot be read without the cleared key, so it reads back as
        // the default.
        assertEquals("", SecurePrefs.getString(app, AppConfig.clientMobileKey, ""));
        controller.destroy();
        // The client of the start was let go when the splash connected again.
        assertFalse(client.isConnected());
    }

    @Test
    public void splashBackFromTheAppSettingsAsksForLocationAgain() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash's first start is its location permission request.
        Intent request = shadowOf(splash).getNextStartedActivity();
        // Answers that request as the system does, with the requested names and the result -1
        // (denied), which makes the splash show its permission dialog.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{-1}));
        splash.permissionDialog.okButton.performClick();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Coming back from the app settings, even cancelled, makes the splash send the permission
        // request again.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        request = shadowOf(splash).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request == null ? null : request.getAction());
    }

    /** The splash's GPS watcher threads still running. */
    static long gpsWatchers() {
        // Counts threads that have any frame in a nested or anonymous class of SplashActivity. It
        // counts threads, not watcher objects, so a single thread stays a single count however
        // deep its stack.
        return Thread.getAllStackTraces().values().stream().filter(frames -> Arrays.stream(frames)
                .anyMatch(f -> f.getClassName().startsWith(SplashActivity.class.getName() + "$"))).count();
    }

    @Test
    public void splashWithGpsOffWatchesWithOneThreadUntilLeft() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Two pause and resume rounds check that each resume does not add a watcher thread: after
        // the rounds exactly one is running.
        controller.pause().resume().pause().resume();
        waitFor(() -> gpsWatchers() == 1);
        controller.pause().stop().destroy();
        // Once the splash is destroyed the watcher thread has to end.
        waitFor(() -> gpsWatchers() == 0);
    }

    @Test
    public void sessionExpiredContinuesToPinOrLogsOut() throws Exception {
        storeUser("tok");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The expiry dialog's OK continues to the PIN screen with the "Session Expired" title and
        // the stored number.
        Utill.showSessionExpired(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your session will expire soon", text(dialog, R.id.tv_alertHeader));
        dialog.findViewById(R.id.btn_alertOk).performClick();
        Intent pin = shadowOf(main).getNextStartedActivity();
        assertEquals(PINSenderActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("Session Expired", pin.getStringExtra("title"));
        assertEquals(MOBILE, pin.getStringExtra("phone"));

        // A fresh MainActivity for the second path, where Cancel logs the passenger out.
        main = Robolectric.setupActivity(MainActivity.class);
        Utill.showSessionExpired(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alertCancel).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginOrRegisterActivity.class.getName(), login.getComponent().getClassName());
        // The default here is true, so false means logout stored false rather than removing the
        // flag.
        assertFalse(SecurePrefs.getBoolean(app, AppConfig.isClientLoggedInKey, true));
        assertEquals("NA", SecurePrefs.getString(app, "ACCESS_TOKEN", ""));

        // After Login Again too, a later expiry shows it again, here as Emergency contacts loads.
        EmergencyActivity contacts = Robolectric.setupActivity(EmergencyActivity.class);
        // Utill keeps the session dialog in a static field; this waits until it belongs to the new
        // screen, which shows the dialog when its contact load finds the session expired.
        waitFor(() -> Utill.sessionDialog.activity == contacts);
        assertTrue(Utill.sessionDialog.dialog.isShowing());
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void launchGates() throws Exception {
        StateCheckerActivity checker = Robolectric.setupActivity(StateCheckerActivity.class);
        // Grant for the first permission and denial for the second; one denial is enough to bring
        // up the denial dialog.
        checker.onRequestPermissionsResult(1, new String[2], new int[]{0, -1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Some permission denied", text(dialog, R.id.tv_alertHeader));
        dialog.findViewById(R.id.btn_alertOk).performClick();
        // OK opens the app settings, and the same dialog's Cancel then closes the checker.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(checker).getAction());
        dialog.findViewById(R.id.btn_alertCancel).performClick();
        assertTrue(checker.isFinishing());

        // Build.TAGS set to "test-keys" makes the checker treat the device as rooted, after the
        // permissions are granted.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        checker = launch();
        // One second lets the root check run and its toast show.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("This Device is rooted..!", toast());
        assertTrue(checker.isFinishing());
        // A rooted device is refused without any screen being started.
        assertNull(next(checker));
    }

    @Test
    public void backFromTheAppSettingsThePermissionCheckRunsAgain() throws Exception {
        StateCheckerActivity checker = Robolectric.setupActivity(StateCheckerActivity.class);
        // The system answers each request: denied at the start and after the first visit to the
        // settings, granted after the second.
        for (int phoneState : new int[]{-1, -1, 0}) {
            // At each pass the checker has sent a new permission request, either at start or on
            // coming back from the settings.
            Intent request = shadowOf(checker).getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
            shadowOf(checker).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                    request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{0, phoneState}));
            if (phoneState == 0) break;
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Some permission denied", text(dialog, R.id.tv_alertHeader));
            dialog.findViewById(R.id.btn_alertOk).performClick();
            // Returns from the settings screen that OK opened; the result code is CANCELED, and
            // the next pass expects another request.
            shadowOf(checker).receiveResult(shadowOf(checker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        }
        // With both permissions granted and no stored user, the checker opens the sign-in choice.
        assertEquals(LoginOrRegisterActivity.class.getName(), started(checker).getComponent().getClassName());
    }

    @Test
    public void serverStatusOutcomes() throws Exception {
        // With the login flag set and the token "NA", the server check sends the user to the
        // splash.
        storeUser("NA");
        StateCheckerActivity checker = launch();
        assertEquals(SplashActivity.class.getName(), started(checker).getComponent().getClassName());

        // The Backend answers this token as expired, so the checker opens the PIN screen with the
        // session-expired title.
        storeUser("expired-token");
        checker = launch();
        Intent pin = started(checker);
        assertEquals(PINSenderActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("Session Expired", pin.getStringExtra("title"));
        assertEquals(MOBILE, pin.getStringExtra("phone"));

        // The Backend's maintenance text appears as the dialog body, and OK closes the checker.
        Backend.maintenance = "Back at 10 am";
        checker = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Back at 10 am", text(dialog, R.id.tv_alertBody));
        dialog.findViewById(R.id.btn_alertOk).performClick();
        assertTrue(checker.isFinishing());

        Backend.stop();
        checker = launch();
        StateCheckerActivity down = checker;
        // Waits for a dialog other than the maintenance one, here the no-network dialog raised
        // because the Backend is stopped.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No network found...", text(ShadowDialog.getLatestDialog(), R.id.tv_alertBody));
        assertNull(next(down));

        // Packages from the server replace the stored ones, then the package update is posted.
        Backend.start();
        // Two packages on the server with PIDs 1 and 2.
        for (int pid = 1; pid <= 2; pid++) {
            Backend.packages.put(new JSONObject().put("PID", pid).put("PAmount", "2500").put("CabType", "6").put("PType", "H").put("PDescription", "4 hours").put("ExceedingText", "LKR 40 a km"));
        }
        // A local package with id 7; once the launch completes the table holds exactly the
        // server's two, so this one was replaced rather than added to.
        AddressInfo pkg = new AddressInfo();
        pkg.packageId = 7;
        new SessionManager(app).addAddress(pkg);
        launch();
        waitFor(() -> DatabaseUtils.queryNumEntries(new SessionManager(app).getReadableDatabase(), "package") == 2);
    }

    @Test
    public void registrationChecks() throws Exception {
        Intent form = new Intent(app, UserRegitrationActivity.class).putExtra("From", "phone");
        UserRegitrationActivity reg = Robolectric.buildActivity(UserRegitrationActivity.class, form).setup().get();
        // Eight digits fails the length rule, and "nimal@mail" has no dot after the at sign, so
        // all three fields get errors.
        reg.mobileEditText.setText("81234567");
        reg.emailEditText.setText("nimal@mail");
        reg.validateAndSubmit();
        assertEquals("Name is required...", reg.nameEditText.getError().toString());
        assertEquals("Your mobile number must contain 10 or 9 digits...", reg.mobileEditText.getError().toString());
        assertEquals("Invalid e-mail address...", reg.emailEditText.getError().toString());
        reg.nameEditText.setText("Nimal");
        // Ten digits passes the length rule but is still refused as an invalid mobile number.
        reg.mobileEditText.setText("0812345678");
        reg.emailEditText.setText("");
        reg.validateAndSubmit();
        assertEquals("Invalid mobile number...", reg.mobileEditText.getError().toString());

        // The country picker: United Kingdom sets +44 and the example number's length as the minimum.
        reg.countryCodeTextView.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's list sits inside the dialog's decor view, so the view tree is searched for
        // it by type.
        ListView list = (ListView) findView(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith("United Kingdom")) {
                // A null view is accepted here; the click needs only the position, and it picks
                // every entry whose text starts with "United Kingdom".
                list.performItemClick(null, i, i);
            }
        }
        assertEquals("+44", reg.countryCodeTextView.getText().toString());
        // After choosing +44, the shortest number accepted is 10 digits.
        assertEquals(10, reg.minMobileLength);
        // Nine digits is below the new minimum: an error and no screen started.
        reg.mobileEditText.setText("740012345");
        reg.validateAndSubmit();
        assertEquals("Invalid mobile number...", reg.mobileEditText.getError().toString());
        assertNull(shadowOf(reg).getNextStartedActivity());
        reg.mobileEditText.setText("7400123456");
        reg.validateAndSubmit();
        assertEquals(PINSenderActivity.class.getName(), started(reg).getComponent().getClassName());
        assertEquals("+44", SecurePrefs.getString(app, AppConfig.countryCodeKey, ""));
    }

    /**
     * Breadth-first search of the tree that returns the first view of the type, the root included.
     * The tree must hold such a view.
     */
    static View findView(View root, Class<?> type) {
        ArrayDeque<View> views = new ArrayDeque<>(Collections.singleton(root));
        while (!type.isInstance(views.peek())) {
            View v = views.poll();
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        return views.peek();
    }

    @Test
    public void pinLockoutAfterFiveTriesSurvivesARestartAndEnds() throws Exception {
        PINSenderActivity pin = pinScreen();
        // One more than the real PIN, modulo 10000, and padded to four digits, so it never
        // matches: 0042 becomes 0043, and 9999 wraps to 0000.
        String wrong = String.format("%04d", (Integer.parseInt(Backend.lastMessageTo(MOBILE).substring(15, 19)) + 1) % 10000);
        // The first three boxes are filled once; each attempt below only sets the fourth, which
        // sends the PIN for checking.
        int[] boxes = {R.id.et_pin1, R.id.et_pin2, R.id.et_pin3};
        for (int i = 0; i < 3; i++) ((EditText) pin.findViewById(boxes[i])).setText(wrong.substring(i, i + 1));
        // Five wrong tries in a row, each waiting for the verify dialog to close and then
        // expecting the invalid-PIN toast.
        for (int attempt = 1; attempt <= 5; attempt++) {
            ((EditText) pin.findViewById(R.id.et_pin4)).setText(wrong.substring(3));
            waitFor(() -> !pin.verifyDialog.dialog.isShowing());
            assertEquals("Invalid PIN...", toast());
        }
        // The sixth try, by the done button, hits the limit instead of being checked.
        pin.findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.otp_attempts_exeed), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // After one second, the title shows the lockout message with 4 minutes left.
        assertTrue(((TextView) pin.findViewById(R.id.tv_title)).getText().toString().startsWith(app.getString(R.string.otp_attempts_exeed_title) + " 4 minutes"));
        assertFalse(pin.findViewById(R.id.btn_done).isEnabled());
        // The counter and the lockout start are kept apart.
        assertEquals(6, SecurePrefs.getInt(app, "0", 0));
        assertEquals(PINSenderActivity.blockedTime, SecurePrefs.getInt(app, "PINBLOCKEDTIME", 0));

        // Same intent, new instance: the lockout is read back from SecurePrefs and the static
        // fields.
        PINSenderActivity restarted = Robolectric.buildActivity(PINSenderActivity.class, pin.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(restarted.findViewById(R.id.btn_done).isEnabled());
        // A PIN typed during the lockout is refused too, and the lockout's end still sends a new code.
        for (int i = 0; i < 4; i++) ((EditText) restarted.findViewById(i < 3 ? boxes[i] : R.id.et_pin4)).setText(wrong.substring(i, i + 1));
        // A PIN typed during the lockout gets the limit toast, not a check.
        assertEquals(app.getString(R.string.otp_attempts_exeed), ShadowToast.getTextOfLatestToast());
        // Cleared so that the count below sees only toasts shown when the lockout ends.
        ShadowToast.reset();
        // Five minutes of looper time lets the lockout run out.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        assertTrue(restarted.findViewById(R.id.btn_done).isEnabled());
        assertEquals(0, ShadowToast.shownToastCount());
        // The default here is -1, so 0 means the counter was stored as zero, not removed.
        assertEquals(0, SecurePrefs.getInt(app, "0", -1));
        assertFalse(PINSenderActivity.isBlocked);
    }
}
