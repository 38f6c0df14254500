package com.obvarel.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.obvarel.passenger.model.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeDepsTest {
    @Test
    public void cancelHireDialogTakesTheCheckedReasonsText() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CancelHireDialog dialog = new CancelHireDialog(activity);
        dialog.show();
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

    @Test
    public void rideLaterReturnsTheChosenTime() {
        RideLaterActivity activity = Robolectric.setupActivity(RideLaterActivity.class);
        ((DatePicker) activity.findViewById(R.id.dp_rideLater)).updateDate(2031, 4, 7);
        TimePicker timePicker = activity.findViewById(R.id.tp_rideLater);
        timePicker.setHour(18);
        timePicker.setMinute(5);
        activity.findViewById(R.id.btn_rideLaterDone).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(AppConfig.typeTwo, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("2031-05-07 18:05:00", result.getStringExtra("time"));
        assertTrue(activity.isFinishing());
    }
}
