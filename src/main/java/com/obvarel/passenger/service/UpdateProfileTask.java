/*
 * Posts the rider's mobile, name and email to the profile-update endpoint on a background thread
 * and reports back on the main thread. A respond of "ok" calls onSuccess, while any other respond
 * or an unreadable reply calls onFailure. A null result calls onNoNetwork, and "REFRESH" triggers
 * the session-expired handling with no callback.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateProfileTask extends AsyncTask<Void, Void, String> {

    /**
     * These are protected so subclasses can read the submitted values in their callbacks, along
     * with respond once the reply has been parsed.
     */
    protected String mobile, name, email, respond;
    Context context;

    public UpdateProfileTask(String mobile, String name, String email, Context context) {
        this.mobile = mobile;
        this.name = name;
        this.email = email;
        this.context = context;
    }

    public abstract void onSuccess();
    public abstract void onFailure();
    public abstract void onNoNetwork();

    @Override
    protected String doInBackground(Void... params) {
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("mobile", mobile);
            postparams.put("name", name);
            postparams.put("email", email);
            System.out.println("Acme Rider UpdateProfileService post params: "+postparams);
        } catch (JSONException e) {
            System.out.println("Acme Rider UpdateProfileService post params error: "+e.getMessage());
        }
        return new HttpRequest().post(AppConfig.updateProfileUrl, postparams, context, "");
    }
    @Override
    protected void onPostExecute(String result) {
        System.out.println("Acme Rider UpdateProfileService respond: "+result);
        if (result == "REFRESH") {
            System.out.println("Acme Rider UpdateProfileService REFRESH: ");
            Utill.showSessionExpired(context);
        } else {
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    respond = jsonObj.getString("respond");
                    // Lowercase "ok" is required here, unlike the "SUCCESS" used by other
                    // endpoints.
                    if (respond.equals("ok")){
                        onSuccess();
                    } else{
                        onFailure();
                    }
                } catch (Exception e) {
                    // Also reached for non-JSON text or a reply without a respond key.
                    System.out.println("Acme Rider UpdateProfileService error: "+e.getMessage());
                    onFailure();
                }
            } else {
                // Only a null result reaches this callback.
                onNoNetwork();
            }
        }
        // Runs after whichever callback fired.
        super.onPostExecute(result);
    }
}
