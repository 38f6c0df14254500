/*
 * Sends the given latitude and longitude to the SOS endpoint and reports whether the server
 * answered "ok".
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SosMessageTask extends AsyncTask<Void, Void, String> {

    Context context;
    /**
     * Holds the server's respond value after a parsed reply, and stays empty otherwise.
     */
    String response="";

    public abstract void onSuccess();

    public abstract void onFailure(String message);

    double latitude;
    double longitude;

    /**
     * The message argument is ignored.
     */
    public SosMessageTask(Context context, String message,double lat,double lng) {
        this.context=context;
        latitude=lat;
        longitude=lng;
    }

    @Override
    protected String doInBackground(Void... voids) {

        JSONObject params = new JSONObject();
        try {
            // Coordinates are sent as JSON numbers, not as text.
            params.put("lat", latitude);
            params.put("lon", longitude);

            System.out.println("DemoRide Client SendSosMessageService postdataparams data: " + params.toString());

        } catch (Exception e) {
        }

        HttpRequest req=new HttpRequest();
        return req.post(AppConfig.sendSosSmsUrl,params,context,"");

    }

    @Override
    protected void onPostExecute(String respond) {

        // The == matches only the same REFRESH string object, and no callback runs on that path. A
        // null reply also calls nothing.
        if(respond=="REFRESH") {
            Utill.showSessionExpired(context);
        }
        else if(respond!=null)
        {
            try {
                JSONObject jsonObj=new JSONObject(respond);

                response=jsonObj.getString("respond");

                // Only a lower-case "ok" succeeds. Any other value, such as "OK", is passed on
                // unchanged to onFailure.
                if(response.equals("ok"))
                {
                    onSuccess();
                }
                else {
                    onFailure(response);
                }

            } catch (JSONException exp) {
                // A non-JSON reply or a missing respond key reports the fixed text "Error...".
                onFailure("Error...");
            }
        }

    }
}
