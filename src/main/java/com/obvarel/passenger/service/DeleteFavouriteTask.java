/*
 * Posts a favourite's title to the delete endpoint. When the reply is a JSON array, it rebuilds
 * the favourites list from that array as MapUpdater objects and calls onSuccess. Keys are taken
 * from AppConfig, matching those SaveFavouriteTask sends.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.MapUpdater;
import com.obvarel.passenger.utill.Utill;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeleteFavouriteTask extends AsyncTask<Void, Void, String> {

    Context context;

    String title="";

    /**
     * Filled only from the reply. An AsyncTask instance runs once, so entries never accumulate
     * across replies.
     */
    protected ArrayList<MapUpdater> favourites;

    public abstract void onSuccess();

    /** No reply, or one that is not the list of favourites. */
    public abstract void onFailure();

    /**
     * The sessionId argument is ignored.
     */
    public DeleteFavouriteTask(String sessionId, String favouriteTitle,Context context) {
        title=favouriteTitle;
        favourites=new ArrayList<>();
        this.context=context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        JSONObject postdataparams = new JSONObject();
        try {
            postdataparams.put("title", title);

            System.out.println("DemoRide Client DeleteFavouritesServeice post params: "+postdataparams);

        } catch (JSONException e) {
            System.out.println("DemoRide Client DeleteFavouritesServeice post params error: "+e.getMessage());
        }
        HttpRequest req=new HttpRequest();
        // The request carries only the title, so it identifies the favourite by its title alone.
        return req.post(AppConfig.deleteFavouriteUrl, postdataparams,context,"");
    }

    @Override
    protected void onPostExecute(String respond) {
        super.onPostExecute(respond);

        System.out.println("DemoRide Client DeleteFavouritesServeice respond: "+respond);

        // The == matches only the same REFRESH string object. That path shows the session-expired
        // prompt and calls neither callback.
        if(respond=="REFRESH") {
            System.out.println("DemoRide Client DeleteFavouritesServeice REFRESH: ");
            Utill.showSessionExpired(context);
        }
        else if(respond != null)
        {
            try {

                // The reply must be a bare JSON array. An object reply throws, is logged, and
                // calls onFailure.
                JSONArray locationArray=new JSONArray(respond);

                // If element 3 lacks a key, elements 0 to 2 are already in favourites when
                // onFailure runs.
                for (int i = 0; i <locationArray.length() ; i++) {
                    JSONObject loc=locationArray.getJSONObject(i);
                    MapUpdater mu=new MapUpdater();
                    mu.setAddress(loc.getString(AppConfig.addressKey));
                    mu.setAddressTitle(loc.getString(AppConfig.addressTitleKey));
                    // getDouble accepts a number or a numeric string; anything else throws.
                    mu.setLatitude(loc.getDouble(AppConfig.latitudeKey));
                    mu.setLongitude(loc.getDouble(AppConfig.longitudeKey));
                    mu.setFavouriteType(loc.getString(AppConfig.favouriteTypeKey));
                    favourites.add(mu);
                }
                onSuccess();
            } catch (JSONException e) {

                // Only JSONException is caught. A runtime exception thrown by onSuccess is
                // therefore not converted into onFailure.
                System.out.println("DemoRide Client DeleteFavouritesServeice error: " + e.getMessage());
                e.printStackTrace();
                onFailure();
            }
        }
        else onFailure();
    }
}
