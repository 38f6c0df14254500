package com.obvarel.passenger;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The legal page opened from the About screen: the app's policy text.
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policyText = new TextView(this);
        policyText.setText(R.string.policy_text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(policyText);
        setContentView(scrollView);
    }
}
