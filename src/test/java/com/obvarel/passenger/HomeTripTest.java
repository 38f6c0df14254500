/*
 * Drives the passenger home screen, MainActivity with HomeFragment or PaymentFragment in its main
 * container, through trip stages against Backend. Before each test, signIn starts Backend and
 * signs a user in on a bare activity. Bookings are made with bookNow and moved one stage at a time
 * with Backend.advance. open then builds a new MainActivity, so the screen picks up whatever state
 * the server holds. Results arrive after requests, so each check waits with waitFor or idles the
 * main looper. HomeFragment keeps its booking state, tracking marker and some dialogs in static
 * fields, so assertions read them directly.
 */
package com.obvarel.passenger;

import static com.obvarel.passenger.TestSteps.MOBILE;
import static com.obvarel.passenger.TestSteps.PICKUP;
import static com.obvarel.passenger.TestSteps.bookNow;
import static com.obvarel.passenger.TestSteps.toast;
import static com.obvarel.passenger.TestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.HttpRequest;
import com.obvarel.passenger.services.MyFirebaseMessagingService;
import com.obvarel.passenger.utill.SecurePrefs;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import backend.Backend;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's trip jobs and extras, signed in against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTripTest {
    /**
     * Application context for system services and SecurePrefs; ctx is the bare activity that signs
     * in and books, and main is the home screen under test, replaced on every open or recreate.
     */
    Context app = RuntimeEnvironment.getApplication();
    Activity ctx;
    MainActivity main;

    /** Jobs 3, 1 and 2: a booking the server holds comes back when home opens, is tracked to its end, billed and rated. */
    @Test
    public void restoresTracksBillsAndRatesTheTrip() throws Exception {
        // The booking is made before home exists, so what follows checks that opening home
        // restores it from the server; bookNow returns the reference id that Backend.advance
        // steps.
        String id = bookNow(ctx);
        open();
        // bookingState is static on HomeFragment, so it is read without a fragment instance.
        waitFor(() -> HomeFragment.bookingState == AppConfig.bookingStateAwaitingDispatch);
        // Two advances take the booking from awaiting dispatch to a driver on the way, which the
        // banner in notification_4 shows as a line starting "Driver is".
        Backend.advance(id);
        Backend.advance(id);
        waitFor(() -> text(R.id.notification_4).startsWith("Driver is"));
        assertEquals("Kamal", text(R.id.tv_disptchDriverName));
        assertEquals(1, home().vehicleType);
        assertEquals("Your driver is on the way...", lastNotification());
        // While the driver is on the way, the marker sits at the driver's reported position; only
        // after arrival does it move to PICKUP.
        assertEquals(6.8763198, HomeFragment.vehicleTrackMarker.getPosition().latitude, 1e-6);
        main.findViewById(R.id.btn_yogo_call_driver).performClick();
        // The call button starts a dial intent whose data is a tel: URI built from the driver's
        // number.
        assertEquals("tel:0770000011", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.profile_image_driver_dispatch).performClick();
        assertTrue(HomeFragment.driverImageDialog.dialog.isShowing());
        main.findViewById(R.id.iv_trafficOW).performClick();
        // The traffic toggle swaps the icon to its filled resource; the drawable's source resource
        // id shows which icon is set.
        assertEquals(R.mipmap.ic_traffic_fill, shadowOf(((ImageView) main.findViewById(R.id.iv_trafficOW)).getDrawable()).getCreatedFromResId());
        Backend.advance(id);
        waitFor(() -> text(R.id.notification_4).equals("Driver arrived"));
        assertEquals("Your driver has arrived...", lastNotification());
        // Idling the main looper for four seconds runs the delayed marker updates, after which the
        // marker sits on the pickup latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(PICKUP.latitude, HomeFragment.vehicleTrackMarker.getPosition().latitude, 1e-6);
        // The next stage is the trip under way: the banner changes to the reference number and the
        // SOS control becomes visible.
        Backend.advance(id);
        waitFor(() -> text(R.id.notification_4).equals("RefNo : " + id));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sos_wrapper).getVisibility());
        // The final advance ends the trip; the container switches to PaymentFragment, whose
        // reference text holds "R" followed by the booking id.
        Backend.advance(id);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof PaymentFragment);
        waitFor(() -> text(R.id.payment_ref).contains("R" + id));
        // Turned while the bill shows: Android makes the screen and its fragments anew.
        main = ReflectionHelpers.<ActivityController<MainActivity>>getField(shadowOf(main), "controller").recreate().get();
        // The bill must reappear on the new instance, which shows that the payment fragment and
        // its reference survive recreation.
        waitFor(() -> text(R.id.payment_ref).contains("R" + id));
        main.findViewById(R.id.rl_done_bill).performClick();
        // The rating check runs in order: Done with no stars is refused first, then one star with
        // no reason picked is refused, and only a picked reason lets Done go through.
        assertEquals("Please Rate the Driver...", toast());
        RatingBar stars = main.findViewById(R.id.ratingBar1);
        stars.setRating(1);
        main.findViewById(R.id.rl_done_bill).performClick();
        assertEquals("Please select an option...", toast());
        // Picking the driving reason satisfies the low-rating check, so the next Done sends the
        // rating and returns the container to HomeFragment.
        main.findViewById(R.id.tv_reasonDriving).performClick();
        main.findViewById(R.id.rl_done_bill).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof HomeFragment);
        // Backend.advance returns the booking's status, and COMPLETED here shows the server has
        // closed the rated trip.
        assertEquals("COMPLETED", Backend.advance(id));
    }

    /** Jobs 4, 5, 11 and the driver's cancel of job 1, on a trip under way: SOS, share, the guidelines slider. */
    @Test
    public void onTripSosSharesGuidesAndTheDriversCancel() throws Exception {
        // Location permission is granted and a fix simulated before booking, so the SOS message
        // can carry the passenger's coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locate(6.881, 79.873);
        // An emergency contact is saved directly through HttpRequest, giving the SOS step a
        // recipient whose messages Backend records.
        new HttpRequest().post(AppConfig.emergencyContactUrl, new JSONObject().put("flag", "1-save").put("name", "Amara").put("mobile", "0711111111"), ctx, "");
        String id = bookNow(ctx);
        // Four advances put the trip under way before home opens, so the screen restores straight
        // into the on-trip state.
        for (int i = 0; i < 4; i++) Backend.advance(id);
        open();
        waitFor(() -> text(R.id.notification_4).equals("RefNo : " + id));
        // The passenger's tap on SOS: a press, then a release, asks once.
        View sos = main.findViewById(R.id.sos_wrapper);
        // Raw down and up events are dispatched instead of performClick, so the view's touch
        // handling sees the same pair a finger makes; point 5,5 only needs to fall inside the
        // view.
        sos.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sos.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(home().confirmAlertDialog.dialog.isShowing());
        // Confirming the dialog sends the alert, after which Backend holds a message to the saved
        // contact's number.
        home().confirmAlertDialog.okButton.performClick();
        waitFor(() -> Backend.lastMessageTo("0711111111") != null);
        // The message is also passed as the assertion's failure text; it must contain the
        // simulated fix and the cab's plate, so the position from locate reaches the SOS text.
        assertTrue(Backend.lastMessageTo("0711111111"), Backend.lastMessageTo("0711111111").contains("at 6.881,79.873 in cab WP KA-4107"));
        main.findViewById(R.id.iv_hireShare).performClick();
        // Share goes through a chooser, so the real send intent is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with a tracking link keyed by the booking id, followed by a
        // newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("track.php?refno=" + id + "\n"));
        main.findViewById(R.id.iv_covid).performClick();
        // The guidelines slider loads its banners after a request; its adapter stays null until
        // they arrive, then holds three.
        waitFor(() -> home().imageSliderDialog.bannerAdapter != null);
        assertEquals(3, home().imageSliderDialog.bannerAdapter.getCount());
        assertTrue(home().imageSliderDialog.dialog.isShowing());
        // The fragment is captured before the driver cancels, because home is replaced afterwards
        // and the message dialog lives on the old instance.
        HomeFragment tracking = home();
        Backend.driverCancel(id, "Vehicle broke down");
        // Both conditions are needed: the message dialog showing on the old fragment and a
        // different fragment in the container.
        waitFor(() -> tracking.tripMessageDialog.dialog.isShowing() && home() != tracking);
        assertEquals("Vehicle broke down", tracking.tripMessageDialog.bodyText.getText().toString());
    }

    /** Jobs 9 and 11 with no booking: a push message's popup, the launch popup, the forced update and the companion app link. */
    @Test
    public void idleHomeShowsPopupsTheForcedUpdateAndTheCompanionLink() throws Exception {
        // The push service is created and handed a message directly, as delivery from Firebase
        // would; the data carries both the notification fields and the popup fields that home
        // later shows in its notification dialog.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("title", "Rain").addData("message", "Book early").addData("popup_title", "Rainy day").addData("popup_Message", "Book early")
                .addData("is_show_popup", "Y").addData("popup_type", "C").addData("popup_id", "7").build());
        // With both the latest and the minimum version at 99, the minimum is above the app's
        // version, so the update dialog is the forced kind: its cancel button is invisible and
        // back does not close it.
        Backend.latestVersion = Backend.minVersion = 99;
        Backend.updateHeader = "Update now";
        // Home runs its launch checks only when the splash flag is false.
        AppConfig.isSplashShown = false; // as the launcher screen leaves it
        open();
        // The update dialog and the stored push popup come from separate paths, so the wait checks
        // that both are showing rather than assuming an order.
        waitFor(() -> home().apiService.dialog.isShowing() && home().notificationDialog.dialog.isShowing());
        assertEquals("Rainy day", home().notificationDialog.titleView.getText().toString());
        assertEquals("Update now", home().apiService.headerView.getText().toString());
        assertEquals(View.INVISIBLE, home().apiService.cancelButton.getVisibility());
        // The drawer toggle's private home-as-up drawable is read to confirm that the drawer icon
        // shows its notification variant.
        Drawable badge = ReflectionHelpers.getField(MainActivity.drawerToggle, "mHomeAsUpIndicator");
        assertEquals(R.mipmap.ic_navigation_drawer_notification, shadowOf(badge).getCreatedFromResId());
        // The companion-app icon opens that app's store page as a web link.
        main.findViewById(R.id.ic_myfoodie).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.obvarel.foodie", shadowOf(main).getNextStartedActivity().getDataString());
        home().apiService.dialog.onBackPressed();
        assertTrue(home().apiService.dialog.isShowing());
        // Update opens a market: URI and finishes the activity, so the app cannot be used past a
        // forced update.
        home().apiService.updateButton.performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        assertTrue(main.isFinishing());

        // A launch message posted on Backend is shown by the next open; here the dialog shows an
        // image and hides the title.
        Backend.postLaunchMessage("Festival", "20% off");
        // The finished activity is left behind, and main takes a freshly built MainActivity.
        open();
        waitFor(() -> home().notificationDialog.dialog.isShowing() && home().notificationDialog.imageView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home().notificationDialog.titleView.getVisibility());
    }

    /** Jobs 7 and 8 from the confirm bar: a promo code and a corporate payment type come back and show on the bar. */
    @Test
    public void confirmBarTakesPromoCodeAndPaymentType() throws Exception {
        // A corporate account linked to the signed-in number gives the payments screen a business
        // entry to pick.
        Backend.addCorporate(MOBILE, "CORP7", "Acme Ltd", 1);
        open();
        main.findViewById(R.id.tv_paySelectPromcode).performClick();
        // The intent is only peeked, not taken, so it stays queued for deliver to pair with this
        // screen's result.
        PromoCodeActivity promos = Robolectric.buildActivity(PromoCodeActivity.class, shadowOf(main).peekNextStartedActivity()).setup().get();
        RecyclerView list = promos.findViewById(R.id.promo_recycler_list);
        // Backend returns two codes, and the first one's apply button is used.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.bt_promoapply).performClick();
        // Once the promo screen's result reaches home, the code fills both the promo field and the
        // payment label.
        deliver(promos);
        assertEquals("WELCOME10", text(R.id.tv_paySelectPromcode));
        assertEquals("Promo Code\nWELCOME10", text(R.id.tv_paymentType));
        // Opened again, the list marks the applied code, and the back arrow keeps it on the bar.
        main.findViewById(R.id.tv_paySelectPromcode).performClick();
        PromoCodeActivity again = Robolectric.buildActivity(PromoCodeActivity.class, shadowOf(main).peekNextStartedActivity()).setup().get();
        RecyclerView applied = again.findViewById(R.id.promo_recycler_list);
        waitFor(() -> applied.getChildCount() == 2);
        assertEquals("Applied", ((TextView) applied.getChildAt(0).findViewById(R.id.bt_promoapply)).getText().toString());
        // Leaving by the back arrow still sets a result, and delivering it keeps the code on the
        // bar.
        again.findViewById(R.id.iv_backMyTrips).performClick();
        deliver(again);
        assertEquals("WELCOME10", text(R.id.tv_paySelectPromcode));

        main.findViewById(R.id.tv_paySelectCash).performClick();
        YourPaymentsActivity payments = Robolectric.buildActivity(YourPaymentsActivity.class, shadowOf(main).peekNextStartedActivity()).setup().get();
        payments.findViewById(R.id.ride_btn_business).performClick();
        RecyclerView business = payments.findViewById(R.id.card_recycler_business);
        waitFor(() -> business.getChildCount() == 2);
        // Checking the second business row opens a remark dialog; its OK sends the choice and
        // finishes the payments screen.
        business.getChildAt(1).findViewById(R.id.checkbox_card).performClick();
        // The latest dialog is read at once, since the remark dialog is the one just opened.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((TextView) remark.findViewById(R.id.et_valueCustomAlertDialog)).setText("Client visit");
        remark.findViewById(R.id.btn_alertOk).performClick();
        waitFor(payments::isFinishing);
        deliver(payments);
        assertEquals("Business", text(R.id.tv_paySelectCash));
        // The choice is kept in SecurePrefs: payment type CP and the corporate id given to
        // addCorporate.
        assertEquals("CP", SecurePrefs.getString(app, AppConfig.selectedPaymentTypeKey, ""));
        assertEquals("CORP7", SecurePrefs.getString(app, AppConfig.cooperateIdKey, ""));
    }

    /** Job 6: the current place is saved as Work. */
    @Test
    public void savesTheCurrentPlaceAsWork() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        // The fix is simulated after home opens, so it reaches the location listener that home
        // registers.
        locate(6.881, 79.873);
        // My-location starts FetchAddressIntentService; the started-service queue is polled until
        // an intent carries FROMADDRESS and a location extra.
        main.findViewById(R.id.iv_myLocationOW).performClick();
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] lookup = {null};
        waitFor(() -> (lookup[0] = shadowOf(main).getNextStartedService()) != null && lookup[0].hasExtra("FROMADDRESS")
                && lookup[0].getParcelableExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA") != null);
        // The service is built and run by hand, because Robolectric records started services
        // without running them.
        FetchAddressIntentService service = Robolectric.buildIntentService(FetchAddressIntentService.class, lookup[0]).create().get();
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "3 Ward Place");
        // The service's geocoder is given one address, so the lookup has a result without a
        // network.
        shadowOf(service.geocoder).setFromLocation(Collections.singletonList(address));
        service.onHandleIntent(lookup[0]);
        // Idling delivers the service's result to home on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The favourite dialog takes the geocoded line as the address to save.
        main.findViewById(R.id.ic_favourite).performClick();
        assertEquals("3 Ward Place", text(R.id.tv_save_adress));
        ((ViewGroup) main.findViewById(R.id.radioBtnGroup)).getChildAt(1).performClick();
        main.findViewById(R.id.btn_save).performClick();
        waitFor(() -> toast().equals("Favourite location saved successfully..."));
    }

    /** Job 10: the high-accuracy alert on the checker's tick, then GPS off and the network lost while home is open. */
    @Test
    public void alertsOnLocationModeGpsOffAndNetworkLost() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Sensors-only mode is set before launch so the mode check raises its alert.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_SENSORS_ONLY);
        AppConfig.homeResumeCount = 7; // as in a new process: the first resume makes it 8
        // The controller is kept so the screen can be paused, stopped and destroyed at the end.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The mode alert is a framework AlertDialog, which sets it apart from the appcompat dialog
        // the GPS-off check shows later.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("GPS Mode Alert", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // Set to high accuracy while the alert shows, the alert goes by itself.
        Dialog modeAlert = ShadowDialog.getLatestDialog();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        waitFor(() -> !modeAlert.isShowing());
        // Turning the GPS provider off while home is open raises an appcompat AlertDialog.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no active network, a connectivity broadcast makes home show its network error
        // dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> home().networkErrorDialog.dialog.isShowing());
        // The screen closed with GPS still off (as when turned): its GPS watch ends with it.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = {null};
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        screen.pause().stop().destroy();
        // The one-second sleep gives any such thread time to run before crash is read.
        Thread.sleep(1000);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(null, crash[0]);
    }

    /** Job 3's other branches: a finished trip reopens on its bill, skipped from the menu; a dead session logs out. */
    @Test
    public void restoresTheBillToSkipAndLogsOutADeadSession() throws Exception {
        String id = bookNow(ctx);
        // Five advances end the trip, so home opens straight on the bill; the container holds
        // PaymentFragment and home() returns null.
        for (int i = 0; i < 5; i++) Backend.advance(id);
        open();
        waitFor(() -> home() == null);
        waitFor(() -> text(R.id.payment_ref).contains("R" + id));
        // Skip from the menu leaves the bill unrated and returns to HomeFragment, and the server
        // still reports the trip as completed.
        shadowOf(main).clickMenuItem(R.id.action_skip);
        waitFor(() -> home() != null);
        assertEquals("COMPLETED", Backend.advance(id));
        // The token is overwritten so the next open's session check fails, and the screen finishes
        // into LoginOrRegisterActivity.
        SecurePrefs.putString(app, "ACCESS_TOKEN", "expired");
        open();
        waitFor(main::isFinishing);
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 2's failure: a rating that doesn't reach the server isn't shown as given. */
    @Test
    public void aRatingThatFailsIsNotShownAsGiven() throws Exception {
        String id = bookNow(ctx);
        for (int i = 0; i < 5; i++) Backend.advance(id);
        open();
        waitFor(() -> text(R.id.payment_ref).contains("R" + id));
        // Backend is stopped after the bill shows, so the rating request fails.
        Backend.stop();
        ((RatingBar) main.findViewById(R.id.ratingBar1)).setRating(4);
        main.findViewById(R.id.rl_done_bill).performClick();
        waitFor(() -> home() != null);
        // Every shown toast is checked, and any that has a custom view must not start with the
        // rating confirmation text; toasts without a view are skipped.
        for (Toast shown : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            assertFalse(shown.getView() != null && TestSteps.text(shown.getView(), R.id.text).startsWith("You give"));
        }
    }

    /**
     * Runs before each test: Backend is started and a user is signed in through a bare activity,
     * which bookNow also uses.
     */
    @Before
    public void signIn() throws Exception {
        Backend.start();
        ctx = Robolectric.setupActivity(Activity.class);
        TestSteps.signIn(ctx, MOBILE, "nimal@mail.lk");
    }

    void open() throws Exception {
        // Builds a new MainActivity through its full start-up lifecycle; idling then runs posted
        // start-up work, and main always points to the latest instance.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String lastNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the content text of the notification posted under id 300, which both trip stages
        // above update.
        return shadowOf(shadowOf(manager).getNotification(300)).getContentText().toString();
    }

    /** Hands a finished screen's result back to the home screen that started it, as Android does. */
    void deliver(Activity screen) {
        // getNextStartedActivity takes the intent that was only peeked when the screen was built,
        // so each started screen pairs with its own result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    void locate(double lat, double lon) {
        // Builds a GPS fix stamped with the current time and hands it to the location manager's
        // shadow; idling lets listeners run.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    HomeFragment home() {
        // Returns null while the bill shows and otherwise casts the container's fragment to
        // HomeFragment; the waits use null to tell the two apart.
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof PaymentFragment ? null : (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    String text(int id) {
        // Searches the whole window, so views in the activity and in its fragments are both found.
        return TestSteps.text(main.getWindow().getDecorView(), id);
    }
}
