/*
 * Sends the device's current push token to the server on a background thread and reports the
 * outcome on the main thread through one of three callbacks. Only a respond of "SUCCESS" counts as
 * success, and a "REFRESH" result shows the session-expired handling instead of any callback.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONObject;

public abstract class UpdateFcmTokenTask extends AsyncTask<Void, Void, String> {
    String fcmToken;
    Context context;

    public UpdateFcmTokenTask(String mobile, String fcmToken, Context context) {
        this.fcmToken = fcmToken;
        this.context = context;
    }

    public abstract void onSuccess();
    public abstract void onFailure();
    public abstract void onNoNetwork();

    @Override
    protected String doInBackground(Void... params) {
        JSONObject postparams = new JSONObject();
        try {
            // The request body holds only fcm_token.
            postparams.put("fcm_token", fcmToken);
            System.out.println("Acme Rider UpdateFcmRefreshToken post params: "+postparams);
        } catch (Exception e) {
            System.out.println("Acme Rider UpdateFcmRefreshToken post params error: "+e.getMessage());
        }
        return new HttpRequest().post(AppConfig.updateFcmTokenUrl, postparams, context, "");
    }
    @Override
    protected void onPostExecute(String result) {
        System.out.println("Acme Rider UpdateFcmRefreshToken respond: "+result);
        // A "REFRESH" result skips all three callbacks.
        if (result == "REFRESH") {
            System.out.println("Acme Rider UpdateFcmRefreshToken REFRESH: ");
            Utill.showSessionExpired(context);
        } else {
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String respond = jsonObj.getString("respond");
                    // Exact, case-sensitive match on "SUCCESS". Any other respond calls onFailure.
                    if (respond.equals("SUCCESS")){
                        onSuccess();
                    } else{
                        onFailure();
                    }
                } catch (Exception e) {
                    // Non-JSON text or a missing respond key is treated the same as a refused
                    // update.
                    System.out.println("Acme Rider UpdateFcmRefreshToken respond error: "+e.getMessage());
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
