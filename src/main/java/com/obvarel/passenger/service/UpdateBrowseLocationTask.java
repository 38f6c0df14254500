/*
 * Reports the app version code, OS version, current coordinates and push token to the access-point
 * endpoint on a background thread, then reads whether an app update is needed. On an "Ok" reply it
 * stores isNeedToUpdate in needUpdate and calls onSuccess. Other replies and parse errors call
 * onFailure, a null result calls onNoNetwork, and "REFRESH" shows the session-expired handling.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONObject;

public abstract class UpdateBrowseLocationTask extends AsyncTask<Void, Void, String> {
    /**
     * Holds the server's isNeedToUpdate text after an "Ok" reply, for subclasses to read in
     * onSuccess. It stays empty otherwise.
     */
    protected String needUpdate = "";
    double latitude, longitude;
    String fcmToken;
    Context context;

    public UpdateBrowseLocationTask(Context context, String url1, double latitude, double longitude, String fcmToken) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.fcmToken = fcmToken;
        this.context = context;
    }

    public abstract void onSuccess();
    public abstract void onNoNetwork();
    public abstract void onFailure();

    @Override
    protected String doInBackground(Void... params) {
        JSONObject postparams = new JSONObject();
        // Each group has its own try, so a failure reading the version code still lets the OS
        // version and coordinates be added.
        try {
            postparams.put("VCode", Utill.getVersionCode(context));
        } catch (Exception e) {}
        try {
            postparams.put("OSVersion", Utill.getOsVersion());
        } catch (Exception e) {}
        try {
            postparams.put("LAT", latitude);
            postparams.put("LON", longitude);
            postparams.put("fcm_token", fcmToken);
        } catch (Exception e) {}
        System.out.println("Acme Rider UpdateBrowseLocationService post params: "+postparams);
        return new HttpRequest().post(AppConfig.accessPointUrl, postparams, context, "");
    }
    @Override
    protected void onPostExecute(String result) {
        if (result == "REFRESH"){
            Utill.showSessionExpired(context);
        }else{
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Case-sensitive match on "Ok".
                    if (jsonObj.getString("respond").equals("Ok")) {
                        needUpdate = jsonObj.getString("isNeedToUpdate");
                        // These reads still decide success. A missing flag key, or a missing
                        // msg_header or msg_body when needUpdate is "Y", throws and turns the
                        // reply into onFailure.
                        String flag = jsonObj.getString("flag");
                        String headerMsg = "", bodyMsg = "";
                        if(needUpdate.equals("Y")) {
                            headerMsg = jsonObj.getString("msg_header");
                            bodyMsg = jsonObj.getString("msg_body");
                        }
                        onSuccess();
                    } else {
                        onFailure();
                    }
                } catch (Exception e) {
                    // Catches any exception, including non-JSON text and a missing respond or
                    // isNeedToUpdate key.
                    onFailure();
                }
            } else {
                // Only a null result reaches this callback.
                onNoNetwork();
            }
        }
        super.onPostExecute(result);
    }
}
