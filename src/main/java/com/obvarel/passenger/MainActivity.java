/*
 * Builds the drawer screen once in onCreate and sends each drawer choice either to a fragment swap
 * in mainContainer or to another activity. The header's name and e-mail are filled from
 * SecurePrefs and open ProfileEditActivity. GpsTrackerService is started here, and a HomeFragment
 * is put in the container.
 */
package com.obvarel.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.services.GpsTrackerService;
import com.obvarel.passenger.utill.SecurePrefs;

/**
 * The main screen: a toolbar, the navigation drawer, and mainContainer, which holds the home screen
 * or the bill. The views are static because the fragments and other screens reach them here.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Each onCreate overwrites these statics, so they refer to the most recently created instance.
     */
    public static TextView nameView, emailView;
    public static NavigationView navigationView;
    public static Toolbar toolbar;
    public static DrawerLayout drawerLayout;
    public static ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // app_name serves as both the open and the close description for accessibility.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        // A custom indicator, so the update badge can replace it.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.mipmap.ic_navigation_drawer);
        // With the drawer indicator disabled, the toggle no longer opens the drawer on its own, so
        // this listener opens it from the start edge.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        drawerLayout.addDrawerListener(drawerToggle);
        // Adding the toggle as a listener keeps the icon in step with drags, and syncState aligns
        // it with the drawer's current state.
        drawerToggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The header's name and e-mail each open their form of the profile screen.
        View.OnClickListener profileForm = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than emailView, which here is nameView, selects the name form.
                String form = v == emailView ? "email" : "name";
                // flag and from carry the same form name. The name comes from the view's text,
                // while e-mail and mobile are read from SecurePrefs and are empty when unset.
                startActivity(new Intent(MainActivity.this, ProfileEditActivity.class).putExtra("flag", form).putExtra("from", form)
                        .putExtra("name", nameView.getText().toString()).putExtra("email", SecurePrefs.getString(MainActivity.this, AppConfig.clientEmailKey, ""))
                        .putExtra("mobile", SecurePrefs.getString(MainActivity.this, AppConfig.clientMobileKey, "")));
            }
        };
        // Index 0 is the navigation view's first header, which holds both text views.
        nameView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_navName);
        nameView.setText(SecurePrefs.getString(this, AppConfig.clientNameKey, ""));
        nameView.setOnClickListener(profileForm);
        emailView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_navEmail);
        emailView.setText(SecurePrefs.getString(this, AppConfig.clientEmailKey, ""));
        emailView.setOnClickListener(profileForm);
        // Keeps GpsTrackerService.lastLocation fresh for the home screen.
        startService(new Intent(this, GpsTrackerService.class));
        // Every onCreate puts a fresh HomeFragment in mainContainer.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, new HomeFragment()).commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Ids not listed here only close the drawer.
        switch (item.getItemId()) {
            case R.id.nav_book_ride:
                getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, new HomeFragment()).commit();
                break;
            case R.id.nav_your_rides:
                startActivity(new Intent(this, YourRidesActivity.class));
                break;
            case R.id.nav_invite_friends:
                // The shared text is the store page of this package, built from getPackageName.
                Intent invite = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(invite, "Invite friends"));
                break;
            case R.id.nav_news_offers:
                startActivity(new Intent(this, PromoCodeActivity.class).putExtra("promoC", "NA"));
                break;
            case R.id.nav_emergency:
                startActivity(new Intent(this, EmergencyActivity.class));
                break;
            case R.id.nav_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
        // The drawer closes after every choice, and returning true marks the item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
}
