/*
 * Checks the hire-cancel dialog on a plain host activity: clicking a reason's radio button sets
 * the chosen reason text and the reason type, and toggles whether the confirm button and the
 * free-text input are visible.
 */
package com.obvarel.passenger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeDepsTest {
    @Test
    public void cancelHireDialogTakesTheCheckedReasonsText() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CancelHireDialog dialog = new CancelHireDialog(activity);
        dialog.show();
        // Before any reason is checked, the confirm button is gone, so a cancel cannot be
        // confirmed without one.
        assertEquals(View.GONE, dialog.confirmButton.getVisibility());

        ((RadioButton) dialog.dialog.findViewById(R.id.rb_driver_too_far)).performClick();
        assertEquals("Driver is too far away", dialog.selectedReason);
        assertEquals("not other", dialog.reasonType);
        assertEquals(View.VISIBLE, dialog.confirmButton.getVisibility());
        assertEquals(View.GONE, dialog.otherReasonInput.getVisibility());

        ((RadioButton) dialog.dialog.findViewById(R.id.rb_other)).performClick();
        assertEquals("other", dialog.reasonType);
        assertEquals(View.VISIBLE, dialog.otherReasonInput.getVisibility());
    }
}
