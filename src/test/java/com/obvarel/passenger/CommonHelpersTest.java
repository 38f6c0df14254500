package com.obvarel.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {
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
}
