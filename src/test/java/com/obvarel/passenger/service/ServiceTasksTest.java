/*
 * Drives the app's service tasks through TestSteps.run against Backend and records every callback
 * in one shared log, so each check reads the newest entries of that log. The first test walks one
 * session in order: refused registration and PIN requests, a sign-in, an SOS, three bookings, a
 * second passenger who fails to cancel, track or rate the first booking, a stale access token, and
 * two replies fed straight into onPostExecute. Later steps depend on earlier ones, because the
 * booking id kept in mine comes from the first successful booking. The second test checks that a
 * password login with no answer shows a network toast and dismisses the dialog it was handed.
 */
package com.obvarel.passenger.service;

import static com.obvarel.passenger.TestSteps.DROP;
import static com.obvarel.passenger.TestSteps.MOBILE;
import static com.obvarel.passenger.TestSteps.PICKUP;
import static com.obvarel.passenger.TestSteps.run;
import static com.obvarel.passenger.TestSteps.signIn;
import static com.obvarel.passenger.TestSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.ProgressDialog;

import com.obvarel.passenger.R;
import com.obvarel.passenger.utill.SecurePrefs;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The service tasks' branches that no screen test reaches, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTasksTest {
    /**
     * Each anonymous callback appends one entry, and JUnit 4 builds a new test instance per test
     * method, so the log starts empty in each test.
     */
    final List<String> log = new ArrayList<>();

    /**
     * Gives the newest entry; on an empty log the index is -1 and ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    String last() {
        return log.get(log.size() - 1);
    }

    @Test
    public void theServersRefusalsAStaleSessionAndSosWithoutContacts() throws Exception {
        Backend.start();
        Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
        run(new RegisterTask(ctx, "+94", "12", "Nimal", "", "LK") {
            public void onSuccess() { log.add("registered"); }
            public void onError(String msg) { log.add(msg); }
        });
        run(new PinSenderTask(ctx, "+94", MOBILE, "Nimal", "") {
            public void onPinSent() { log.add("pin sent"); }
            public void onPinFailure(String msg) { log.add(msg); }
        });
        // List.toString joins entries with ", " inside brackets, so this exact string shows that
        // both error callbacks fired, registration first, and that neither success callback did.
        assertEquals("[Invalid mobile number, Please register first]", log.toString());

        signIn(ctx, MOBILE, "");
        run(new SosMessageTask(ctx, null, 6.9, 79.86) {
            public void onSuccess() { log.add("sos"); }
            public void onFailure(String msg) { log.add(msg); }
        });
        // The passenger just signed in has no emergency contacts, so the SOS is expected to end in
        // onFailure with this message.
        assertEquals("Please add emergency contacts", last());
        // A promo code of another cab type, then a second booking while one is open.
        run(bookNow(ctx, "TUK50"));
        assertEquals("Booking failed, please try again...", last());
        run(bookNow(ctx, "NA"));
        // onBookingSuccess logged the booking id, so mine holds it for the cancel, track and rate
        // steps; the next booking is refused because this one is still open.
        String mine = last();
        run(bookNow(ctx, "NA"));
        assertEquals("Booking failed, please try again...", last());
        // Another passenger can neither cancel nor track it.
        signIn(ctx, "0777654321", "");
        // Only onCancelFailed is expected; a meter-on or network reply would log a different entry
        // and fail the check below.
        run(new CancelBookingTask(mine, null, 6, "Other", "Cancel by app", "N", ctx) {
            public void onCancelFailed() { log.add("cancel failed"); }
            public void onCancelled() { log.add("cancelled"); }
            public void onCancelMo() { log.add("meter on"); }
            public void onNetworkError() { log.add("network error"); }
        });
        run(new TrackTask("CAB106", mine, null, 6, ctx) {
            public void onTracked() { log.add("tracked"); }
            public void onTrackFailed() { log.add("track failed"); }
        });
        assertEquals("cancel failed, track failed", log.get(log.size() - 2) + ", " + last());
        // Nor rate it: the refusal is reported. A history row that lacks its keys is reported too.
        run(new RatingTask(mine, "5.0", 6, ctx) {
            public void onRatingSuccess() { log.add("rated"); }
            public void onRatingFailed() { log.add("rating failed"); }
        });
        // onPostExecute is called directly with a one-row array, so no request is made; the row
        // carries only refno and the task must report it through onNetworkError.
        new BookingHistoryTask(ctx, "") {
            public void onNetworkError() { log.add("history failed"); }
            public void onBookingsLoaded() { log.add("history"); }
        }.onPostExecute("[{\"refno\":\"R1\"}]");
        assertEquals("rating failed, history failed", log.get(log.size() - 2) + ", " + last());

        // Replacing the stored access token makes the next booking show the session warning, whose
        // header is read from the latest dialog's tv_alertHeader view.
        SecurePrefs.putString(ctx, "ACCESS_TOKEN", "stale");
        run(bookNow(ctx, "NA"));
        assertEquals("Your session will expire soon", text(ShadowDialog.getLatestDialog(), R.id.tv_alertHeader));
        // With the same stale token, the status check must end in onLogout rather than in either
        // booking callback.
        run(new BookingStatusTask(ctx, null) {
            public void onStatusStart() { }
            public void onLogout() { log.add("logout"); }
            public void onNoBooking() { log.add("no booking"); }
            public void onBookingDetails() { log.add("booking"); }
        });
        assertEquals("logout", last());
        // A reply that is no JSON: the profile update fails instead of never answering.
        new UpdateProfileTask(MOBILE, "Nimal", "", ctx) {
            public void onSuccess() { log.add("updated"); }
            public void onFailure() { log.add("update failed"); }
            public void onNoNetwork() { log.add("no network"); }
        }.onPostExecute("<html>502 Bad Gateway</html>");
        assertEquals("update failed", last());
    }

    @Test
    public void aLoginWithNoAnswerClosesItsDialog() throws Exception {
        Backend.start();
        Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
        // The task receives this dialog and must dismiss it itself when the login gets no answer,
        // which the isShowing check verifies.
        ProgressDialog dialog = ProgressDialog.show(ctx, "", "Please Wait...");
        // Both package callbacks log the same entry; this test never reads the log, only the toast
        // and the dialog.
        run(new PasswordLoginTask(MOBILE, "1234", "", ctx, dialog, ctx, 0, 0) {
            public void onNoPackages() { log.add("logged in"); }
            public void onPackagesLoaded() { log.add("logged in"); }
        });
        assertEquals("Please check your network connection..", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    /**
     * Every booking in the first test uses the same pickup, drop and place names and differs only
     * in the promo code; success logs the task's bookingId and failure its statusMessage, which is
     * the text last() is compared against.
     */
    BookingNowTask bookNow(Activity ctx, String promo) {
        return new BookingNowTask(PICKUP, PICKUP, "", 6, ctx, "", "", "", promo, "CA", "NA", "NA", "NA", DROP, "NA", "NA", "Flower Road", "Majestic City", "NA", "") {
            public void onBookingSuccess() { log.add(bookingId); }
            public void onBookingFailed() { log.add(statusMessage); }
            public void onAwaitDispatch() { log.add("await"); }
        };
    }
}
