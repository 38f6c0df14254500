package com.obvarel.passenger;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.obvarel.passenger.service.BookingNowTask;
import com.obvarel.passenger.service.LoginTask;
import com.obvarel.passenger.service.PinSenderTask;
import com.obvarel.passenger.service.RegisterTask;
import com.obvarel.passenger.utill.SecurePrefs;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;
import org.robolectric.shadows.ShadowToast;

/** Steps the screen tests share: run one of the app's tasks to its end, wait for the app, read its texts, sign a passenger in and book. */
public final class TestSteps {
    public static final String MOBILE = "0771234567";
    public static final LatLng PICKUP = new LatLng(6.8803198, 79.8728418), DROP = new LatLng(6.8940, 79.8553);

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends AsyncTask> T run(T task) throws Exception {
        task.execute((Object[]) null);
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    /** Lets the app's own tasks and timers run: idles the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text of the app's latest toast, "" before any. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : text(ShadowToast.getLatestToast().getView(), R.id.text);
    }

    /** Registers, asks for the PIN, reads it from the stand-in's outbox and logs in, through the app's tasks. */
    public static void signIn(Activity ctx, String mobile, String email) throws Exception {
        run(new RegisterTask(ctx, "+94", mobile, "Nimal Perera", email, "LK") {
            public void onSuccess() { }
            public void onError(String msg) { }
        });
        run(new PinSenderTask(ctx, "+94", mobile, "Nimal Perera", email) {
            public void onPinSent() { }
            public void onPinFailure(String msg) { }
        });
        String sms = Backend.lastMessageTo(mobile);
        String pin = sms.substring(sms.indexOf(':') + 2, sms.indexOf(':') + 6);
        run(new LoginTask(ctx, "+94", mobile, "NA", "Nimal Perera", email, null, 0, 0, 1, "35", pin, "robolectric", "android", "PHONE", "", "NA") {
            public void onLoginSuccess() { }
            public void onLoginFailure(String msg) { }
        });
        SecurePrefs.putString(ctx, "CLIENT_MOBILE", mobile);
    }

    /** Books a ride now from PICKUP to DROP as the home screen's task does, and returns the server's booking id. */
    public static String bookNow(Activity ctx) throws Exception {
        String[] booking = new String[1];
        run(new BookingNowTask(PICKUP, PICKUP, "", 1, ctx, "", "", "", "NA", "CA", "NA", "NA", "NA", DROP, "NA", "NA", "Flower Road", "Majestic City", "NA", "") {
            public void onBookingSuccess() { booking[0] = bookingId; }
            public void onBookingFailed() { }
            public void onAwaitDispatch() { }
        });
        return booking[0];
    }
}
