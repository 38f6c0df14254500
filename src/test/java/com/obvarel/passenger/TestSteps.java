package com.obvarel.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.obvarel.passenger.service.LoginTask;
import com.obvarel.passenger.service.PinSenderTask;
import com.obvarel.passenger.service.RegisterTask;
import com.obvarel.passenger.utill.SecurePrefs;

import java.util.concurrent.TimeUnit;

import backend.Backend;

/** Steps the screen tests share: run one of the app's tasks to its end, and sign a passenger in. */
final class TestSteps {

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T extends AsyncTask> T run(T task) throws Exception {
        task.execute((Object[]) null);
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    /** Registers, asks for the PIN, reads it from the stand-in's outbox and logs in, through the app's tasks. */
    static void signIn(Activity ctx, String mobile, String email) throws Exception {
        run(new RegisterTask(ctx, "+94", mobile, "Nimal Perera", email, "LK") {
            public void onSuccess() { }
            public void onError(String msg) { }
        });
        run(new PinSenderTask(ctx, "+94", mobile, "Nimal Perera", email) {
            public void onSuccess3() { }
            public void onFailure3(String msg) { }
        });
        String sms = Backend.lastMessageTo(mobile);
        String pin = sms.substring(sms.indexOf(':') + 2, sms.indexOf(':') + 6);
        run(new LoginTask(ctx, "+94", mobile, "NA", "Nimal Perera", email, null, 0, 0, 1, "35", pin, "robolectric", "android", "PHONE", "", "NA") {
            public void onSuccess2() { }
            public void onFailure2(String msg) { }
        });
        SecurePrefs.putString(ctx, "CLIENT_MOBILE", mobile);
    }
}
