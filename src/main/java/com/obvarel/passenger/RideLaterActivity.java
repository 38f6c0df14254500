package com.obvarel.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.obvarel.passenger.model.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks the date and time of a scheduled ride and hands it back as extra "time"
 * ("yyyy-MM-dd HH:mm:ss", the form the ride-later booking sends) with result code
 * AppConfig.scheduleRequest, the code HomeFragment starts it with.
 */
public class RideLaterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_later);
        setTitle("Ride Later");

        final DatePicker datePicker = (DatePicker) findViewById(R.id.dp_rideLater);
        final TimePicker timePicker = (TimePicker) findViewById(R.id.tp_rideLater);
        timePicker.setIs24HourView(true);
        Button doneButton = (Button) findViewById(R.id.btn_rideLaterDone);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute(), 0);
                Intent intent = new Intent();
                intent.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime()));
                setResult(AppConfig.scheduleRequest, intent);
                finish();
            }
        });
    }
}
