/*
 * A search screen whose list is rebuilt by an asynchronous hints request each time the search text
 * changes and each time the screen resumes. The pickup passed in is copied into AppConfig statics,
 * where PlaceAdapter reads it. One session token is reused for every request and adapter made by
 * this activity instance.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.PlaceHintsTask;
import com.obvarel.passenger.utill.Utill;

/**
 * Place search: lists the server's hints for the typed text, and the saved favourites and recent
 * places. PlaceAdapter hands the chosen place back together with the pickup this screen was started
 * with ("from", "pick_location", "pick_lat", "pick_lon").
 */
public class PickLocationActivity2 extends Activity {
    /**
     * These are static so other classes can reach the spinner, list and adapter; each onCreate
     * replaces them.
     */
    public static View loadingView;
    public static ListView placesList;
    public static PlaceAdapter placeAdapter;
    EditText pickupField, searchField;
    /**
     * Created once when the activity object is built, so all hint requests from this screen share
     * it.
     */
    String sessionToken = Utill.generateUUID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_location2);
        loadingView = findViewById(R.id.pb_loadingPlaces);
        placesList = (ListView) findViewById(R.id.lv_places);
        pickupField = (EditText) findViewById(R.id.et_pickLocation);
        searchField = (EditText) findViewById(R.id.et_searchLocation);

        // PlaceAdapter returns a result only when the mode is not "pickup".
        AppConfig.pickupMode = getIntent().getStringExtra("from");
        AppConfig.pickupAddress = getIntent().getStringExtra("pick_location");
        // Missing coordinates default to 0.0.
        AppConfig.originLatitude = getIntent().getDoubleExtra("pick_lat", 0.0);
        AppConfig.originLongitude = getIntent().getDoubleExtra("pick_lon", 0.0);
        pickupField.setText(AppConfig.pickupAddress);

        searchField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Each change, down to a single keystroke, starts a new request with the whole
                // current text.
                loadPlaces();
            }
        });
        findViewById(R.id.tv_addFavourite).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(PickLocationActivity2.this, AddFavouriteActivity.class));
            }
        });
    }

    /**
     * Also reloads the list when the passenger comes back from adding a favourite.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first load of the list happens here.
        loadPlaces();
    }

    void loadPlaces() {
        loadingView.setVisibility(View.VISIBLE);
        // The list stays hidden until a request succeeds; failure and no network only hide the
        // spinner.
        placesList.setVisibility(View.GONE);
        new HintsTask(searchField.getText().toString()).execute();
    }

    class HintsTask extends PlaceHintsTask {
        final String region;

        HintsTask(String searchText) {
            super(PickLocationActivity2.this, sessionToken, searchText, sessionToken);
            // Keeps this request's search text, which is handed to the adapter as its region
            // argument.
            region = searchText;
        }

        @Override
        public void onSuccess() {
            loadingView.setVisibility(View.GONE);
            placesList.setVisibility(View.VISIBLE);
            // The same argument order as PlaceAdapter.ReloadPlacesTask.
            placeAdapter = new PlaceAdapter(PickLocationActivity2.this, ids, placeIds, titles, names, sources, flags, types, latitudes, longitudes, "", sessionToken, region, sessionToken, pickupField, sessionTokens);
            // The arrays are the fields that PlaceHintsTask filled for this request, and a new
            // adapter replaces the old one each time.
            placesList.setAdapter(placeAdapter);
        }

        @Override
        public void onFailure(String message) {
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onNoNetwork() {
            loadingView.setVisibility(View.GONE);
        }
    }
}
