/*
 * Lists the passenger's rides in three tabbed lists, all filled from one booking-history request.
 * onCreate opens the encrypted preferences, reads the passenger id, builds the views and a loading
 * DetailsDialog, and then starts HistoryLoadTask. When the task reports its bookings, three
 * adapters are built over the task's three ride lists and the loading dialog is hidden. Tab clicks
 * only switch which list container is visible and recolor the tab labels, chosen by each tab's
 * displayed text.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.obvarel.passenger.adapters.RideHistoryAdapter;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.BookingHistoryTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.SecurePrefs;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class YourRidesActivity extends Activity{

    public SharedPreferences encryptedPrefs;
    /**
     * Read from the value stored under the client mobile key; it is empty when that entry is
     * absent, and it is the id given to the history task.
     */
    public  String passengerId ;

    private RecyclerView historyRecycler;
    private RecyclerView ongoingRecycler;
    private RecyclerView cancelledRecycler;

    public View historyList;
    public View ongoingList;
    public View cancelledList;

    public TextView historyTab;
    public TextView ongoingTab;
    public TextView cancelledTab;

    private RideHistoryAdapter historyAdapter;
    private RideHistoryAdapter ongoingAdapter;
    private RideHistoryAdapter cancelledAdapter;

    private ImageView backButton;

    public DetailsDialog detailsDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_rides);
        applyStatusBarColor();
        // Both steps below catch their checked exceptions and only log them, so a failure leaves
        // encryptedPrefs null for the fallback further down.
        String masterKeyAlias = null;

        try {
            // Returns the alias of an AES-256-GCM master key kept in the Android keystore,
            // creating the key on first use.
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            System.out.println("Acme Rider masterKeyAlias homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Acme Rider masterKeyAlias homefragment " + e);
            e.printStackTrace();
        }

        try {
            // Key names are encrypted deterministically with AES-256-SIV so lookups by name still
            // work, and values are encrypted with AES-256-GCM.
            encryptedPrefs = EncryptedSharedPreferences.create(
                    AppConfig.userDataKey,
                    masterKeyAlias,
                    getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException e) {
            System.out.println("Acme Rider EncryptedSharedPreferences homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Acme Rider EncryptedSharedPreferences homefragment " + e);
            e.printStackTrace();
        }
        // Reached only when one of the steps above failed to produce the encrypted store.
        if (encryptedPrefs == null) encryptedPrefs = SecurePrefs.open(getApplicationContext());

        // An absent entry gives an empty id, which is still passed to the task.
        passengerId = encryptedPrefs.getString(AppConfig.clientMobileKey,"");

        initViews();

        // initViews must run before this line, because it creates detailsDialog. The loading
        // message stays until one of the task callbacks below hides it.
        detailsDialog.showDetails("Loading history data...");
        HistoryLoadTask historyLoadTask = new HistoryLoadTask(this, passengerId);
        // The task reports back through onBookingsLoaded or onNetworkError, both overridden in the
        // inner subclass below.
        historyLoadTask.execute();

        FontApplier fontApplier = new FontApplier(getAssets(), "Arimo-Regular.ttf");
        fontApplier.applyFont((ViewGroup) findViewById(android.R.id.content));
    }

    public void initViews(){
        historyTab = findViewById(R.id.ride_btn_history);
        ongoingTab = findViewById(R.id.ride_btn_ongoing);
        cancelledTab = findViewById(R.id.ride_btn_cancelled);
        historyList = findViewById(R.id.ride_history);
        ongoingList = findViewById(R.id.ride_ongoing);
        cancelledList = findViewById(R.id.ride_cancelled);
        backButton = findViewById(R.id.iv_backMyTrips);
        // The back arrow only finishes this activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YourRidesActivity.this.finish();
            }
        });

        // The layout managers set here are replaced with new ones when the bookings load.
        historyRecycler = findViewById(R.id.ride_recycler_history);
        ongoingRecycler = findViewById(R.id.ride_recycler_ongoing);
        cancelledRecycler = findViewById(R.id.ride_recycler_cancelled);
        LinearLayoutManager historyLayoutManager = new LinearLayoutManager(this);
        LinearLayoutManager ongoingLayoutManager = new LinearLayoutManager(this);
        LinearLayoutManager cancelledLayoutManager = new LinearLayoutManager(this);
        historyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ongoingLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cancelledLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        historyRecycler.setLayoutManager(historyLayoutManager);
        ongoingRecycler.setLayoutManager(ongoingLayoutManager);
        cancelledRecycler.setLayoutManager(cancelledLayoutManager);

        // Each tab gets its own listener instance, and all of them run the same label-based
        // handler.
        ongoingTab.setOnClickListener(new TabClickListener());
        historyTab.setOnClickListener(new TabClickListener());
        cancelledTab.setOnClickListener(new TabClickListener());

        // Created here so that onCreate can show the loading message before the task starts.
        detailsDialog = new DetailsDialog(this);
    }

    public void applyStatusBarColor(){
        // setStatusBarColor exists only from API 21, and the color is drawn only when the window
        // draws the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // draw system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // set color
            window.setStatusBarColor(getResources().getColor(R.color.obvarel_green));
        }
    }

    /**
     * Picks the list by testing the clicked label with contains, in the order "Upcoming",
     * "Completed", "Cancelled"; for example, a label "Upcoming rides" still selects the upcoming
     * list. A label matching none of them leaves visibility and colors unchanged, and the chosen
     * tab turns black while the other two turn white.
     */
    public class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String tab = ""+((TextView)view).getText();
            // "Upcoming" shows the ongoing container, "Completed" the history container and
            // "Cancelled" the cancelled container.
            if (tab.contains("Upcoming")){
                historyList.setVisibility(View.GONE);
                cancelledList.setVisibility(View.GONE);
                ongoingList.setVisibility(View.VISIBLE);
                ongoingTab.setTextColor(YourRidesActivity.this.getResources().getColor(R.color.black));
                historyTab.setTextColor(YourRidesActivity.this.getResources().getColor(R.color.white));
                cancelledTab.setTextColor(YourRidesActivity.this.getResources().getColor(R.color.white));
                System.out.println("xxxxxxx 4");
            } else if (tab.contains("Completed")){
                ongoingList.setVisibility(View.GONE);
                cancelledList.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
                historyTab.setTextColor(YourRidesActivity.this.getResources().getColor(R.color.black));
                ongoingTab.setTextColor(YourRidesActivity.this.getResources().getColor(R.color.white));
                cancelledTab.setTextColor(YourRidesActivity.this.getResources().getColor(R.color.white));
            } else if (tab.contains("Cancelled")){
                ongoingList.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                cancelledList.setVisibility(View.VISIBLE);
                cancelledTab.setTextColor(YourRidesActivity.this.getResources().getColor(R.color.black));
                historyTab.setTextColor(YourRidesActivity.this.getResources().getColor(R.color.white));
                ongoingTab.setTextColor(YourRidesActivity.this.getResources().getColor(R.color.white));
            }
        }
    }

    private class HistoryLoadTask extends BookingHistoryTask {
        public HistoryLoadTask(Context context, String passengerId) {
            super(context, passengerId);
        }

        @Override
        public void onNetworkError() {
            detailsDialog.hide();
        }

        @Override
        public void onBookingsLoaded() {
            // Each list gets a new layout manager and a default item animator before its adapter,
            // replacing the managers set in initViews. Both the application context and this
            // activity are passed to each adapter.
            historyAdapter = new RideHistoryAdapter(hireRides,getApplicationContext(),YourRidesActivity.this);
            LinearLayoutManager historyLayoutManager = new LinearLayoutManager(YourRidesActivity.this);
            historyRecycler.setLayoutManager(historyLayoutManager);
            historyRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            historyRecycler.setAdapter(historyAdapter);

            ongoingAdapter = new RideHistoryAdapter(uberRides,getApplicationContext(),YourRidesActivity.this);
            LinearLayoutManager ongoingLayoutManager = new LinearLayoutManager(YourRidesActivity.this);
            ongoingRecycler.setLayoutManager(ongoingLayoutManager);
            ongoingRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            ongoingRecycler.setAdapter(ongoingAdapter);

            cancelledAdapter = new RideHistoryAdapter(cancelledRides,getApplicationContext(),YourRidesActivity.this);
            LinearLayoutManager cancelledLayoutManager = new LinearLayoutManager(YourRidesActivity.this);
            cancelledRecycler.setLayoutManager(cancelledLayoutManager);
            cancelledRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            cancelledRecycler.setAdapter(cancelledAdapter);
            // Hidden last, so the loading message stays until all three lists have adapters.
            detailsDialog.hide();
        }
    }
}
