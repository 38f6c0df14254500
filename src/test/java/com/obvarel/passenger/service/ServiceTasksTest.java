package com.obvarel.passenger.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.obvarel.passenger.HomeFragment;
import com.obvarel.passenger.model.AddressInfo;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.SessionManager;
import com.obvarel.passenger.utill.Utill;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service tasks as the app runs them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTasksTest {
    static final String MOBILE = "0771234567", EMAIL = "nimal@mail.lk";
    static final LatLng PICKUP = new LatLng(6.8803198, 79.8728418), DROP = new LatLng(6.8940, 79.8553);
    final List<String> log = new ArrayList<>();
    Activity ctx;
    String base;

    @Before
    public void setUp() throws Exception {
        base = Backend.start();
        ctx = Robolectric.buildActivity(Activity.class).setup().get();
        Utill.expiryDialogShown = false;
        HomeFragment.isDispatchPaused = false;
        NonDispatchCheckingTask.lastCabNo = "";
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    <T extends AsyncTask> T run(T task) throws Exception {
        task.execute((Object[]) null);
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    String last() {
        return log.isEmpty() ? null : log.get(log.size() - 1);
    }

    RegisterTask register(String mobile) {
        return new RegisterTask(ctx, "+94", mobile, "Nimal", EMAIL, "LK") {
            public void onSuccess() { log.add("registered"); }
            public void onError(String msg) { log.add(msg); }
        };
    }

    PinSenderTask sendPin(String mobile) {
        return new PinSenderTask(ctx, "+94", mobile, "Nimal", EMAIL) {
            public void onSuccess3() { log.add("pin sent"); }
            public void onFailure3(String msg) { log.add(msg); }
        };
    }

    LoginTask login(String mobile, String pin) {
        return new LoginTask(ctx, "+94", mobile, "NA", "Nimal", EMAIL, null, 0, 0, 1, "35", pin, "robolectric", "android", "PHONE", "", "NA") {
            public void onSuccess2() { log.add("logged in"); }
            public void onFailure2(String msg) { log.add(msg); }
        };
    }

    /** Registers, asks for the PIN, reads it from the SMS as SmsReceiverViaGoogle does, and logs in. */
    String login(String mobile) throws Exception {
        run(register(mobile));
        run(sendPin(mobile));
        String sms = Backend.lastMessageTo(mobile);
        String pin = sms.substring(sms.indexOf(':') + 2, sms.indexOf(':') + 6);
        run(login(mobile, pin));
        assertEquals("logged in", last());
        return pin;
    }

    ServerStatusTask serverStatus() {
        return new ServerStatusTask(ctx, "device") {
            public void onReady() { log.add("ready"); }
            public void onFailure() { log.add("failure: " + message); }
            public void onRefreshRequired() { log.add("refresh"); }
            public void onPackagesLoaded() { log.add("packages"); }
        };
    }

    BookingNowTask bookNow(LatLng pickup, String promo) {
        return new BookingNowTask(pickup, pickup, "", 6, ctx, "", "", "", promo, "CA", "NA", "NA", "NA", DROP, "NA", "NA", "Flower Road", "Majestic City", "NA", "") {
            public void onBookingSuccess() { log.add("booked " + bookingId); }
            public void onBookingFailed() { log.add(statusMessage); }
            public void onAwaitDispatch() { log.add("await"); }
        };
    }

    BookingStatusTask bookingStatus() {
        return new BookingStatusTask(ctx, null) {
            public void onStatusStart() { }
            public void onLogout() { log.add("logout"); }
            public void onNoBooking() { log.add("no booking"); }
            public void onBookingDetails() { log.add(status + " " + bookingId + " " + bookingStatus); }
        };
    }

    NonDispatchCheckingTask search(String bookingId) {
        return new NonDispatchCheckingTask(bookingId, 6, 0, 0, ctx) {
            public void onBookingCancelled() { log.add("search cancelled"); }
            public void onBusy() { log.add(busyMessage); }
            public void onDispatched() { log.add("dispatched " + cabNo); }
            public void onNonDispatched() { log.add("offered " + cabNo); }
        };
    }

    TrackTask track(String bookingId) {
        return new TrackTask("CAB106", bookingId, null, 6, ctx) {
            public void onTracked() { log.add(status + " " + showMessage + " " + heading + " " + message); }
            public void onTrackFailed() { log.add("track failed"); }
        };
    }

    CancelBookingTask cancel(String bookingId, String flag) {
        return new CancelBookingTask(bookingId, null, 6, "Other", "Cancel by app", flag, ctx) {
            public void onCancelFailed() { log.add("cancel failed"); }
            public void onCancelled() { log.add("cancelled"); }
            public void onCancelMo() { log.add("meter on"); }
            public void onNetworkError() { log.add("network error"); }
        };
    }

    @Test
    public void registrationPinAndLoginOpenASessionTheStatusCheckFollows() throws Exception {
        run(register("12"));
        run(sendPin(MOBILE));
        assertEquals("[Invalid mobile number, Please register first]", log.toString());
        run(serverStatus());
        assertEquals("refresh", last());

        String pin = login(MOBILE);
        assertTrue(SecurePrefs.getInt(ctx, "EXP_AT", 0) > System.currentTimeMillis() / 1000);
        run(login(MOBILE, pin));
        assertEquals("PIN expired, please resend", last());
        run(sendPin(MOBILE));
        run(login(MOBILE, "x"));
        assertEquals("Invalid PIN...", last());
        run(serverStatus());
        assertEquals("refresh", last());

        SecurePrefs.putString(ctx, "ACCESS_TOKEN", "expired-token");
        run(serverStatus());
        assertEquals("ready", last());
        Backend.maintenance = "Back at 10 am";
        run(serverStatus());
        assertEquals("failure: Back at 10 am", last());
    }

    @Test
    public void bookNowRunsFromSearchToBillRatingHistoryAndInvoice() throws Exception {
        login(MOBILE);
        MinEtaAllTask eta = run(new MinEtaAllTask(PICKUP, 6, null, ctx) {
            public void onEtaLoaded() { log.add("eta " + etaOriginal); }
            public void onEtaFailed() { log.add("no eta"); }
        });
        assertTrue(last().endsWith(" Mins"));
        assertEquals(1, eta.rl);
        assertEquals("Mins", eta.etaTimes[1].split(" ")[1]);
        VehicleTask cars = run(new VehicleTask(PICKUP, 6, null, ctx) {
            public void onVehiclesFound() { log.add("cars"); }
            public void onNoVehicles() { log.add("no cars"); }
        });
        assertEquals(144.0, cars.vehicles.get(0).heading, 0);

        run(bookNow(PICKUP, "WELCOME10"));
        String id = last().substring(7);
        run(bookingStatus());
        assertEquals("1 " + id + " ", last());
        int polls = log.size();
        run(search(id));
        assertEquals(polls, log.size());
        Backend.advance(id);
        run(search(id));
        assertEquals("offered CAB106", last());
        run(new NonDispatchDriverTask("CAB106", null, 6) {
            public void onDriverLoaded() { log.add(fullName + " " + regNo); }
            public void onDriverError(String error) { log.add(error); }
        });
        assertEquals("Kamal Silva WP KA-4142", last());
        Backend.advance(id);
        run(search(id));
        assertEquals("dispatched CAB106", last());
        DispatchDriverTask driver = run(new DispatchDriverTask("CAB106", null, 6, ctx) {
            public void onDriverReady() { log.add("driver " + displayName); }
        });
        assertEquals("driver Kamal", last());
        assertEquals(200, driver.fixAmount);
        run(track(id));
        assertEquals("OW N  ", last());
        Backend.advance(id);
        run(track(id));
        assertEquals("AP N  ", last());
        Backend.advance(id);
        run(cancel(id, "N"));
        assertEquals("meter on", last());
        run(bookingStatus());
        assertEquals("2 " + id + " TS", last());

        Backend.advance(id);
        run(track(id));
        assertEquals("TF N  ", last());
        run(bookingStatus());
        assertEquals("3 " + id + " ", last());
        FareTask bill = run(new FareTask(id, MOBILE, 6, ctx) {
            public void onFareLoaded() { log.add("bill " + fareText); }
            public void onFareError() { log.add("no bill"); }
        });
        assertTrue(bill.fareSummary.startsWith("Minimum Charge  LKR 110.0 x 1 Km = LKR 200.00\nExtra km Charge  LKR 110.0 x "));
        assertTrue(bill.discount > 0);
        assertEquals(bill.totalPayable, bill.hireCost + bill.waitingCost - bill.discount, 0.01);
        run(new RatingTask(id, "5.0", 6, ctx) {
            public void onRatingSuccess() { log.add("rated"); }
            public void onRatingFailed() { log.add("not rated"); }
        });
        assertEquals("rated", last());
        run(bookingStatus());
        assertEquals("no booking", last());
        BookingHistoryTask history = run(new BookingHistoryTask(ctx, null) {
            public void onNetworkError() { log.add("no history"); }
            public void onBookingsLoaded() { log.add("history"); }
        });
        assertEquals(id, history.hireRides.get(0).comment);
        run(new InvoiceRequestTask(MOBILE, id, 6) {
            public void onSuccess() { log.add("invoice sent"); }
            public void onFailure(String msg) { log.add(msg); }
        });
        assertEquals("invoice sent", last());
        assertTrue(Backend.lastMessageTo(EMAIL).startsWith("Invoice R" + id));
    }

    @Test
    public void bookingsAreRefusedOrEndedAsTheServerSays() throws Exception {
        login(MOBILE);
        run(bookNow(new LatLng(7.2936, 80.6413), "NA"));
        assertTrue(last().startsWith("No vehicles are available"));
        run(bookNow(PICKUP, "TUK50"));
        assertEquals("Booking failed, please try again...", last());
        run(bookNow(PICKUP, "NA"));
        String first = last().substring(7);
        run(bookNow(PICKUP, "NA"));
        assertEquals("Booking failed, please try again...", last());
        Backend.driverCancel(first, "The car broke down");
        run(search(first));
        assertEquals("search cancelled", last());
        run(track(first));
        assertEquals("CA Y Booking Cancelled The car broke down", last());

        run(bookNow(PICKUP, "NA"));
        String mine = last().substring(7);
        login("0777654321");
        run(bookNow(PICKUP, "NA"));
        String theirs = last().substring(7);
        Backend.advance(mine);
        Backend.advance(theirs);
        run(search(theirs));
        assertEquals("No driver accepted your booking. Please try again.", last());
        run(cancel(theirs, "N"));
        assertEquals("cancel failed", last());
        run(track(mine));
        assertEquals("track failed", last());
    }

    @Test
    public void aStaleSessionAndAMissingServerReachTheirBranches() throws Exception {
        SecurePrefs.putString(ctx, "ACCESS_TOKEN", "stale");
        run(bookNow(PICKUP, "NA"));
        run(cancel("100001", "N"));
        assertTrue(log.isEmpty());
        assertTrue(Utill.expiryDialogShown);
        run(bookingStatus());
        assertEquals("logout", last());

        Backend.stop();
        run(bookNow(PICKUP, "NA"));
        run(cancel("100001", "N"));
        run(serverStatus());
        assertEquals("[logout, Booking failed, please try again..., network error, failure: No network found...]", log.toString());
    }

    @Test
    public void favouritesRecentsPlaceHintsAndEstimates() throws Exception {
        login(MOBILE);
        Location home = new Location("test");
        home.setLatitude(6.9);
        home.setLongitude(79.86);
        run(new SaveFavouriteTask("HOME", "12 Flower Road", home, "HOME", null, ctx) {
            public void onSaved() { log.add("saved"); }
            public void onError() { log.add("error"); }
            public void onFailure(String msg) { log.add(msg); }
        });
        run(new RecentLocationTask(null, ctx) {
            public void onSuccess() { log.add("recent"); }
        });
        PlaceHintsTask hints = run(placeHints("galle"));
        assertEquals("G Galle Face Green", hints.flags[0] + " " + hints.titles[0]);
        hints = run(placeHints("flower"));
        assertEquals("F HOME", hints.flags[0] + " " + hints.types[0]);
        run(placeHints(" "));
        assertEquals("Please type a place", last());
        PlaceDetailsTask place = run(placeDetails("LK2"));
        assertEquals(6.9271, place.latitude, 0);
        run(placeDetails("none"));
        assertEquals("Address empty...", last());
        DeleteFavouriteTask delete = run(new DeleteFavouriteTask(null, "HOME", ctx) {
            public void onSuccess() { log.add("deleted"); }
        });
        assertTrue(delete.favourites.isEmpty());

        RideEstimateTask estimate = run(new RideEstimateTask(PICKUP, DROP, 6, ctx, "", 2400, 600) {
            public void onEstimateFailed() { log.add(errorMessage); }
            public void onEstimateSuccess() { log.add("estimate " + eta); }
        });
        assertEquals("estimate 10 Mins", last());
        assertEquals(estimate.apCost, estimate.estimate6);
        run(taxiRates(6));
        assertEquals("200 Toyota Prius/Axio(Hybrid)", last());
        run(taxiRates(99));
        assertEquals("Invalid taxi type", last());
    }

    PlaceHintsTask placeHints(String text) {
        return new PlaceHintsTask(ctx, null, text, "search-1") {
            public void onSuccess() { log.add("hints"); }
            public void onFailure(String msg) { log.add(msg); }
            public void onNoNetwork() { log.add("no network"); }
        };
    }

    PlaceDetailsTask placeDetails(String placeId) {
        return new PlaceDetailsTask(ctx, placeId, null, "android", "search-1", "LOCAL") {
            public void onFailure(String msg) { log.add(msg); }
            public void onSuccess() { log.add(address); }
            public void onNoNetwork() { log.add("no network"); }
        };
    }

    TaxiRateTask taxiRates(int type) {
        return new TaxiRateTask(PICKUP, ctx, type) {
            public void onSuccess() { log.add(fixAmount + " " + taxiDescription); }
            public void onFailure(String msg) { log.add(msg); }
        };
    }

    @Test
    public void paymentsPromosEmergencyContactsAndExtras() throws Exception {
        login(MOBILE);
        CardHistoryTask cards = run(new CardHistoryTask(ctx, MOBILE) {
            public void onLoaded() { log.add("cards"); }
            public void onError() { log.add("no cards"); }
        });
        assertEquals("CASH", cards.personalCards.get(0).status);
        assertEquals(1, SecurePrefs.getInt(ctx, AppConfig.isBookNowOkKey, 0));
        PaymentInitTask payment = run(new PaymentInitTask(null, "imei", ctx) {
            public void onSuccess() { log.add("card page"); }
        });
        assertTrue(payment.paymentPageUrl.startsWith(base + "/card?session="));
        PromoListTask promos = run(new PromoListTask(ctx, MOBILE, "RN", null, 6) {
            public void onLoaded() { log.add("promos"); }
            public void onError() { log.add("no promos"); }
        });
        assertEquals("WELCOME10", promos.promos.get(0).name);
        run(validatePromo("WELCOME10"));
        run(validatePromo("TUK50"));
        assertEquals("valid, invalid", log.get(log.size() - 2) + ", " + last());

        run(sos());
        assertEquals("Please add emergency contacts", last());
        run(new EmergencyContactTask(ctx, null, "1-save", "Amma", "0711111111") {
            public void onSaveOne() { log.add("saved one"); }
            public void onDeleteOne() { log.add("deleted one"); }
            public void onSaveTwo() { log.add("saved two"); }
            public void onDeleteTwo() { log.add("deleted two"); }
            public void onError(String msg) { log.add(msg); }
        });
        GetEmergencyContactsTask contacts = run(new GetEmergencyContactsTask(ctx, null) {
            public void onSuccess() { log.add("contacts"); }
            public void onError(String msg) { log.add(msg); }
            public void onRespondFailed(String msg) { log.add(msg); }
        });
        assertEquals("Amma 0711111111", contacts.firstContactName + " " + contacts.firstContactPhone);
        run(sos());
        assertEquals("sos", last());
        assertTrue(Backend.lastMessageTo("0711111111").startsWith("SOS from Nimal"));

        run(updateProfile("not-an-email"));
        run(updateProfile("nimal@new.lk"));
        assertEquals("refused, updated", log.get(log.size() - 2) + ", " + last());
        run(new UpdateFcmTokenTask(null, "fcm-1", ctx) {
            public void onSuccess() { log.add("fcm"); }
            public void onFailure() { log.add("fcm refused"); }
            public void onNoNetwork() { log.add("no network"); }
        });
        assertEquals("fcm", last());
        Backend.latestVersion = 2;
        CheckAppUpdateTask update = run(new CheckAppUpdateTask(ctx, null) {
            public void onSuccess() { log.add("update " + needUpdate + updateFlag); }
            public void onError() { log.add("error"); }
            public void onNoNetwork() { log.add("no network"); }
        });
        assertEquals("update YO", last());
        Backend.postLaunchMessage("Welcome", "Rides at 10% off");
        ShowNotificationTask popup = run(new ShowNotificationTask(ctx, null) {
            public void onPopupReady() { log.add(popupTitle + ": " + popupMessage); }
        });
        assertEquals("Welcome: Rides at 10% off", last());
        assertTrue(popup.popupImage.startsWith(base + "/img/"));
        CovidGuideListTask guides = run(new CovidGuideListTask(ctx, "android") {
            public void onSuccess() { log.add("guides"); }
            public void onFailure() { log.add("no guides"); }
        });
        assertTrue(guides.guideUrls[0].startsWith(base + "/img/"));
    }

    ValidatePromoCodeTask validatePromo(String code) {
        return new ValidatePromoCodeTask(PICKUP, null, code, 6, "RN", "", ctx) {
            public void onSuccess() { log.add("valid"); }
            public void onFailure() { log.add("invalid"); }
        };
    }

    SosMessageTask sos() {
        return new SosMessageTask(ctx, null, 6.9, 79.86) {
            public void onSuccess() { log.add("sos"); }
            public void onFailure(String msg) { log.add(msg); }
        };
    }

    UpdateProfileTask updateProfile(String email) {
        return new UpdateProfileTask(MOBILE, "Nimal", email, ctx) {
            public void onSuccess() { log.add("updated"); }
            public void onFailure() { log.add("refused"); }
            public void onNoNetwork() { log.add("no network"); }
        };
    }

    @Test
    public void sessionManagerKeepsIconsPackagesAndTheClient() throws Exception {
        SessionManager db = new SessionManager(ctx);
        run(new IconDataTask(ctx));
        long deadline = System.currentTimeMillis() + 10000;
        while (db.getBookingDetails("MAP6").pickupAddress == null && System.currentTimeMillis() < deadline) Thread.sleep(10);
        assertTrue(new File(db.getBookingDetails("MAP6").pickupAddress).length() > 0);
        assertEquals(15, db.getIcons().size());

        AddressInfo pkg = new AddressInfo();
        pkg.zoneId = 3;
        db.addAddress(pkg);
        db.addAddress(pkg);
        assertEquals(2, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "package"));
        db.deleteAllAddresses();
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "package"));

        assertFalse(db.isRegistered(MOBILE));
        db.updateUserNameEmail("Nimal", EMAIL, MOBILE);
        assertTrue(db.isRegistered(MOBILE));
        db.updateClient("Nimal Perera", EMAIL, MOBILE, "Mr");
        assertEquals("Nimal Perera Mr", DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "SELECT name || ' ' || title FROM client WHERE mobile = ?", new String[]{MOBILE}));
    }
}
