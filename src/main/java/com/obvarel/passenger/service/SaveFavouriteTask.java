/*
 * Posts a new favourite's title, address, coordinates and type to the save endpoint, using the
 * AppConfig keys that DeleteFavouriteTask reads back. The reply is mapped to onSaved, onError or
 * onFailure.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SaveFavouriteTask extends AsyncTask<Void, Void, String> {

    String title;
    String address;
    String latitude;
    String longitude;
    String favouriteType;

    Context context;

    public abstract void onSaved();
    public abstract void onError();
    public abstract void onFailure(String message);

    /**
     * The message argument is ignored. location must be non-null, or reading its coordinates
     * throws a NullPointerException.
     */
    public SaveFavouriteTask(String title,String address,Location location,String favouriteType,String message,Context context)
    {
        this.title=title;
        this.address=address;
        // Coordinates are sent as Double text. For example, 6.9271 becomes "6.9271", while 0.0001
        // becomes "1.0E-4".
        this.latitude=""+location.getLatitude();
        this.longitude=""+location.getLongitude();
        this.favouriteType=favouriteType;
        this.context=context;
    }

    @Override
    protected String doInBackground(Void... voids) {

        JSONObject postdataparams = new JSONObject();
        try {
            postdataparams.put(AppConfig.addressTitleKey,title);
            postdataparams.put(AppConfig.addressKey,address);
            postdataparams.put(AppConfig.latitudeKey,latitude);
            postdataparams.put(AppConfig.longitudeKey,longitude);
            postdataparams.put(AppConfig.favouriteTypeKey,favouriteType);

            System.out.println("DemoRide Client SaveFavouritesServeice post params: "+postdataparams.toString());
        } catch (JSONException e) {
            System.out.println("DemoRide Client SaveFavouritesServeice post params error: "+e.getMessage());
        }
        HttpRequest req=new HttpRequest();
        return req.post(AppConfig.saveFavouritesUrl,postdataparams,context,"");
    }

    @Override
    protected void onPostExecute(String respond) {
        super.onPostExecute(respond);

        // The == matches only the same REFRESH string object. That path shows the session-expired
        // prompt and calls no callback.
        if(respond=="REFRESH") {
            Utill.showSessionExpired(context);
        }
        else if(respond != null)
        {
            try {
                JSONObject jsonObject=new JSONObject(respond);
                // Only the presence of respond is checked. Its value is ignored, so any JSON
                // object that has the key counts as saved.
                jsonObject.getString("respond");
                onSaved();
            } catch (JSONException e) {
                e.printStackTrace();
                // A non-JSON reply or a missing respond key calls onError.
                onError();
            }
        }
        else
        {
            // A null reply is reported as no network.
            onFailure("No Network Found...");
        }
    }
}
