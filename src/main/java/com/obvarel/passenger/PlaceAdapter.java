/*
 * Backs the pick-location list, where each row is a place suggestion or a saved favourite, and
 * turns a tap into a chosen pickup or destination. Suggested rows, marked "G", first fetch
 * coordinates through PlaceLookupTask; other rows use the coordinates passed in. In "pickup" mode
 * the choice is written to static AppConfig fields and to the address field; otherwise the
 * activity returns a result intent and finishes. Deleting a favourite runs DeleteClickListener,
 * the confirm listener, FavouriteDeleteTask and then ReloadPlacesTask, which puts a new adapter
 * into the static views of PickLocationActivity2.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.FontApplier;

public class PlaceAdapter extends ArrayAdapter<String> {
    final Activity activity;
    /**
     * placeTitles and sessionId are package-visible because the delete listeners read them. All
     * arrays run parallel to placeTitles and are indexed by row position.
     */
    final String[] placeTitles;
    private final String[] placeIds;
    private final String[] placeAddresses;
    private final String[] placeSources;
    private final String[] sessionTokens;
    private final String[] favouriteTypes, favouriteLabels;
    private final double[] latitudes, longitudes;
    public CustomToast toaster;
    public DetailsDialog progress;
    public CustomAlertDialog deleteDialog;
    /**
     * Set just before a place lookup starts and read when it succeeds; a second tap before the
     * first lookup finishes replaces it.
     */
    public String selectedTitle;
    String sessionId;
    private String region;
    private String language;
    /**
     * The text field that shows the pickup address; it is also handed on to the adapter built
     * after a reload.
     */
    private EditText addressField;
    /**
     * Only passed on to the adapter rebuilt after a reload.
     */
    private String apiKey;

    public PlaceAdapter(Activity activity, String[] ids, String[] placeIds, String[] placeTitles, String[] placeAddresses, String[] placeSources, String[] favouriteTypes, String[] favouriteLabels, double[] latitudes, double[] longitudes, String apiKey, String sessionId, String region, String language, EditText addressField, String[] sessionTokens) {
        super(activity, R.layout.listitemgoogleplacehint_style, placeTitles);
        this.activity = activity;
        this.placeIds = placeIds;
        this.placeTitles = placeTitles;
        this.placeAddresses = placeAddresses;
        this.placeSources = placeSources;
        this.sessionTokens = sessionTokens;
        this.favouriteTypes = favouriteTypes;
        this.favouriteLabels = favouriteLabels;
        this.latitudes = latitudes;
        this.longitudes = longitudes;
        this.apiKey = apiKey;
        this.sessionId = sessionId;
        this.region = region;
        this.language = language;
        this.addressField = addressField;
        // One dialog, one toast and one progress view are made per adapter and shared by all rows,
        // so the delete listeners reuse them across taps.
        deleteDialog = new CustomAlertDialog(activity);
        toaster = new CustomToast(activity);
        progress = new DetailsDialog(activity);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.listitemgoogleplacehint_style, null, true);

        LinearLayout loPlaceWrapper = (LinearLayout) rowView.findViewById(R.id.lo_placeWrapper);
        TextView tvPlaceTitle = (TextView) rowView.findViewById(R.id.tv_placeTitle);
        TextView tvPlaceName = (TextView) rowView.findViewById(R.id.tv_placeName);
        ImageView ivMarkPlace = (ImageView) rowView.findViewById(R.id.iv_markPlace);
        ImageView ivDeletePlace = (ImageView) rowView.findViewById(R.id.iv_deleteFavourite);


        tvPlaceTitle.setText(placeTitles[position]);
        tvPlaceName.setText(placeAddresses[position]);
        // Only "F" rows are favourites. Their icon follows the label HOME, WORK or OTHER, with a
        // generic location icon for any other label, and only these rows show the delete icon.
        // INVISIBLE keeps the icon's space so the text lines up across rows.
        if (favouriteTypes[position].equals("F")) {
            if (favouriteLabels[position].equals("HOME")) {
                ivMarkPlace.setImageResource(R.mipmap.ic_home_favourite);
            } else if (favouriteLabels[position].equals("WORK")) {
                ivMarkPlace.setImageResource(R.mipmap.ic_work_favourite);
            } else if (favouriteLabels[position].equals("OTHER")) {
                ivMarkPlace.setImageResource(R.mipmap.ic_heart_favourite);
            } else {
                ivMarkPlace.setImageResource(R.mipmap.ic_location_favourite);
            }
            ivDeletePlace.setVisibility(View.VISIBLE);
        } else {
            ivMarkPlace.setImageResource(R.mipmap.ic_location_favourite);
            ivDeletePlace.setVisibility(View.INVISIBLE);
        }

        loPlaceWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (favouriteTypes[position].equals("G")) {
                    // Suggested place: its details are looked up before use
                    selectedTitle = placeTitles[position];
                    new PlaceLookupTask(activity, placeIds[position], sessionId, "android", sessionTokens[position], placeSources[position]).execute();
                } else {
                    // With no pickup mode set, the tap does nothing. Mode "pickup" stores the
                    // address and coordinates as the origin and stays on the screen; any other
                    // mode treats the row as the destination.
                    if (AppConfig.pickupMode != null) {
                        if (AppConfig.pickupMode.equals("pickup")) {
                            AppConfig.pickupAddress = placeAddresses[position];
                            AppConfig.originLatitude = latitudes[position];
                            AppConfig.originLongitude = longitudes[position];
                            addressField.setText(placeAddresses[position]);
                        } else {
                            // The result carries the pickup stored earlier in AppConfig plus this
                            // row's address and coordinates, uses AppConfig.placeSearchRequest as
                            // the result code, and closes the screen. Example: after picking an
                            // origin, tapping a destination favourite returns both points in one
                            // intent.
                            Intent intent = new Intent();
                            intent.putExtra("address_pick", AppConfig.pickupAddress);
                            intent.putExtra("latitude_pick", AppConfig.originLatitude);
                            intent.putExtra("longitude_pick", AppConfig.originLongitude);
                            intent.putExtra("address", placeAddresses[position]);
                            intent.putExtra("latitude", latitudes[position]);
                            intent.putExtra("longitude", longitudes[position]);
                            intent.putExtra("place", placeAddresses[position]);
                            activity.setResult(AppConfig.placeSearchRequest, intent);
                            activity.finish();
                        }
                    }
                }
            }
        });

        // The listener captures this row's position, which the confirm step uses to pick the title
        // to delete.
        ivDeletePlace.setOnClickListener(new DeleteClickListener(this, position));
        FontApplier fontApplier = new FontApplier(activity.getAssets(), "Arimo-Regular.ttf");
        fontApplier.applyFont((ViewGroup) rowView);
        return rowView;
    }

    /**
     * Deletes a favourite by title. On success it hides the progress, shows the loading view of
     * PickLocationActivity2 and reloads the list. Those static views must exist by then. On a
     * failure it hides the progress and asks to try again.
     */
    public class FavouriteDeleteTask extends com.obvarel.passenger.service.DeleteFavouriteTask {
        public FavouriteDeleteTask(String sessionId, String favouriteTitle, Context context) {
            super(sessionId, favouriteTitle, context);
        }

        @Override
        public void onSuccess() {
            PlaceAdapter.this.progress.hide();
            PlaceAdapter.this.toaster.showToast("Favourite deleted successfully");
            // The loading view stays up until ReloadPlacesTask reports back; each of its three
            // outcomes hides it and shows the list again.
            PickLocationActivity2.loadingView.setVisibility(View.VISIBLE);
            PickLocationActivity2.placesList.setVisibility(View.GONE);
            // Reload the place list after the deletion
            new ReloadPlacesTask(PlaceAdapter.this.activity, PlaceAdapter.this.sessionId, PlaceAdapter.this.region, PlaceAdapter.this.language).execute();
        }

        @Override
        public void onFailure() {
            PlaceAdapter.this.progress.hide();
            PlaceAdapter.this.toaster.showToast("Please try again...");
        }
    }

    /**
     * Fetches details for a suggested place. On success, the inherited address, latitude and
     * longitude fields are used the same way as a favourite row's stored values.
     */
    public class PlaceLookupTask extends com.obvarel.passenger.service.PlaceDetailsTask {
        public PlaceLookupTask(Context context, String placeId, String placeName, String os, String sessionToken, String source) {
            super(context, placeId, placeName, os, sessionToken, source);
        }

        @Override
        public void onSuccess() {
            if (AppConfig.pickupMode != null) {
                if (AppConfig.pickupMode.equals("pickup")) {
                    AppConfig.pickupAddress = address;
                    AppConfig.originLatitude = latitude;
                    AppConfig.originLongitude = longitude;
                    PlaceAdapter.this.addressField.setText(address);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("address_pick", AppConfig.pickupAddress);
                    intent.putExtra("latitude_pick", AppConfig.originLatitude);
                    intent.putExtra("longitude_pick", AppConfig.originLongitude);
                    intent.putExtra("address", address);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    // The place extra is the tapped row's title saved in selectedTitle, whereas
                    // the favourite branch sends the address there.
                    intent.putExtra("place", PlaceAdapter.this.selectedTitle);
                    PlaceAdapter.this.activity.setResult(AppConfig.placeSearchRequest, intent);
                    PlaceAdapter.this.activity.finish();
                }
            }
        }

        @Override
        public void onFailure(String message) {
        }

        @Override
        public void onNoNetwork() {
            PlaceAdapter.this.toaster.showToast("No Network Found...");
        }
    }

    /**
     * Reloads the hints and favourites after a deletion and swaps a freshly built adapter into the
     * list.
     */
    public class ReloadPlacesTask extends com.obvarel.passenger.service.PlaceHintsTask {
        public ReloadPlacesTask(Context context, String sessionId, String locale, String language) {
            super(context, sessionId, locale, language);
        }

        @Override
        public void onSuccess() {
            PickLocationActivity2.loadingView.setVisibility(View.GONE);
            PickLocationActivity2.placesList.setVisibility(View.VISIBLE);
            // Task arrays fill constructor slots by position: placeIds goes to placeIds, names
            // to placeAddresses, flags to favouriteTypes, types to favouriteLabels and
            // sessionTokens to sessionTokens. Changing either order mislabels the rows.
            PickLocationActivity2.placeAdapter = new PlaceAdapter(PlaceAdapter.this.activity, ids, placeIds, titles, names, sources, flags, types, latitudes, longitudes, PlaceAdapter.this.apiKey, PlaceAdapter.this.sessionId, PlaceAdapter.this.region, PlaceAdapter.this.language, PlaceAdapter.this.addressField, sessionTokens);
            PickLocationActivity2.placesList.setAdapter(PickLocationActivity2.placeAdapter);
        }

        @Override
        public void onFailure(String message) {
            // Failure and no-network both restore the list view that the delete step hid, then
            // explain with a toast.
            PickLocationActivity2.loadingView.setVisibility(View.GONE);
            PickLocationActivity2.placesList.setVisibility(View.VISIBLE);
            PlaceAdapter.this.toaster.showToast(message);
        }

        @Override
        public void onNoNetwork() {
            PickLocationActivity2.loadingView.setVisibility(View.GONE);
            PickLocationActivity2.placesList.setVisibility(View.VISIBLE);
            PlaceAdapter.this.toaster.showToast("No Network Found...");
        }
    }
}
