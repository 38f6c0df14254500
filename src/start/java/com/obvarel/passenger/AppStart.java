/*
 * Drives the app under Robolectric from its launcher activity and prints each screen it reaches.
 * It starts the local Backend and grants location and phone-state permissions. It then loops: set
 * up the activity for the current intent, answer any permission request as granted, idle the main
 * looper until that activity starts another or 8 seconds pass, and print the visible texts of the
 * window and of any showing dialog. The walk ends after ten screens or at an intent without a
 * component, whose action and data are printed.
 */
package com.obvarel.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The start: Robolectric hosts the app. It starts the backend stand-in on 127.0.0.1, launches the
 * manifest's launcher activity with its permissions granted, and follows every screen the app opens
 * by itself, printing each with its main texts. Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + Backend.start());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The ten-screen bound keeps two screens that open each other from looping forever.
        for (int screen = 1; next != null && next.getComponent() != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                // The system answers the permission request: granted.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                // Takes one started activity off the queue, so the wait below sees what the
                // activity does after the answer.
                shadowOf(activity).getNextStartedActivity();
            }
            next = null;
            // Polls every 20 ms, idling the main looper each time so posted work and results of
            // background tasks get delivered.
            for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            StringBuilder texts = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts.append(" | dialog:"));
            }
            System.out.println("screen " + screen + ": " + type.getSimpleName() + texts);
        }
        if (next != null) {
            System.out.println("then opens " + next.getAction() + " " + next.getData());
        }
        Backend.stop();
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden and gone views add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; each non-empty one is appended as " [text]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
