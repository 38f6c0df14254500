/*
 * Shows a Wi-Fi network name and password passed in the launching intent and copies the password
 * to the clipboard when the clipboard icon is tapped. onCreate reads both extras, writes them to
 * two text views and binds the icon's click listener, and the home button finishes the screen. A
 * missing extra shows as the text "null", because each value is joined to an empty string before
 * display.
 */
package com.obvarel.passenger;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvarel.passenger.model.AppConfig;

public class WifiActivity extends AppCompatActivity {

    private ClipboardManager clipboardManager;
    private ClipData clipData;

    /**
     * Kept as a field because the click listener copies it after onCreate has returned.
     */
    String wifiPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.vconnect_yellow));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.vconnect_yellow)));
        setTitle("Skyline Wi-Fi");

        // The back arrow is tinted black so that it shows on the yellow action bar.
        Drawable myDrawable = getResources().getDrawable(R.drawable.ic_back_arrow);
        myDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(myDrawable);

        Intent intent = getIntent();
        String wifiName = intent.getStringExtra(AppConfig.wifiNameKey);
        wifiPassword = intent.getStringExtra(AppConfig.wifiPasswordKey);

        TextView wifiNameText = (TextView) findViewById(R.id.textView_wifi_name);
        TextView wifiPasswordText = (TextView) findViewById(R.id.textView_wifi_pwd);
        ImageView imageViewClipboard = (ImageView) findViewById(R.id.imageView_clipboard);
        clipboardManager = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);

        wifiNameText.setText(wifiName+"");
        wifiPasswordText.setText(wifiPassword+"");


        imageViewClipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the stored password value, not the text view's content, under the label
                // "text".
                clipData = ClipData.newPlainText("text",wifiPassword);
                clipboardManager.setPrimaryClip(clipData);

                Toast.makeText(getApplicationContext(),"Wi-Fi Password Copied",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home ) {

            // Finishes on the home arrow, then still passes the item to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
