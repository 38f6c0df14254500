/*
 * Shows a settings screen. onCreate inflates the layout, styles the action bar, runs the init
 * hooks and then applies one asset font to the views under the content root. The up button closes
 * the screen.
 */
package com.obvarel.passenger;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.obvarel.passenger.utill.FontApplier;

public class SettingsActivity extends AppCompatActivity {

    public void initViews() {



    }

    public void initData() {

        // initData is the only caller of bindListeners, so listeners are bound during onCreate,
        // before initViews runs.
        bindListeners();
    }

    public void bindListeners() {

    }

    public void setupActionBar() {
        // setStatusBarColor exists only from API 21 (LOLLIPOP), so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.singha_yellow_2));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.white)));
        setTitle("Settings");

        Drawable drawable = this.getResources().getDrawable(R.mipmap.ic_close_activity_3);
        // SRC_ATOP paints the color only over the icon's opaque pixels, so the close icon keeps
        // its shape and takes the new tint.
        drawable.setColorFilter(this.getResources().getColor(R.color.budget_color_main), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // This must come after setContentView, because setupActionBar works on the action bar that
        // the content is attached to.
        setupActionBar();

        initData();
        initViews();
        // This runs last so the font reaches every view that setContentView and the init hooks
        // have put under the content root.
        FontApplier applier = new FontApplier(getAssets(), "Arimo-Regular.ttf");
        applier.applyFont((ViewGroup) findViewById(android.R.id.content));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:     // back button
                finish();
                break;
        }
        // The home case still falls through to super after finish(), so the framework also sees
        // the click.
        return super.onOptionsItemSelected(item);
    }
}
