package com.obvarel.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import com.obvarel.passenger.utill.RootDetector;
import com.obvarel.passenger.utill.SecurePrefs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {
    @Test
    public void securePrefsKeepsValuesEncrypted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SecurePrefs.putString(context, "ACCESS_TOKEN", "tok-123");
        SecurePrefs.putInt(context, "EXP_AT", 42);
        SecurePrefs.putBoolean(context, "PUSHNOTIFICATIONISSHOW", true);

        assertEquals("tok-123", SecurePrefs.getString(context, "ACCESS_TOKEN", ""));
        assertEquals(42, SecurePrefs.getInt(context, "EXP_AT", 0));
        assertTrue(SecurePrefs.getBoolean(context, "PUSHNOTIFICATIONISSHOW", false));
        assertEquals("NA", SecurePrefs.getString(context, "MISSING", "NA"));
        File xml = new File(context.getApplicationInfo().dataDir, "shared_prefs/USERDATA.xml");
        String onDisk = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        assertFalse(onDisk.contains("tok-123"));
        assertFalse(onDisk.contains("ACCESS_TOKEN"));
    }

    @Test
    public void alertShowsHeaderAndBodyAndHidesForGood() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CustomAlertDialog alert = new CustomAlertDialog(activity);
        alert.showAlert("Notification", "Server Under Maitainance.");

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Notification", ((TextView) shown.findViewById(R.id.tv_alertHeader)).getText().toString());
        assertEquals("Server Under Maitainance.", ((TextView) shown.findViewById(R.id.tv_alertBody)).getText().toString());

        alert.hide();
        assertFalse(shown.isShowing());
        assertSame(shown, alert.dialog);
    }

    @Test
    public void rootRule() {
        assertFalse(RootDetector.isDeviceRooted());
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        assertTrue(RootDetector.isDeviceRooted());
    }
}
