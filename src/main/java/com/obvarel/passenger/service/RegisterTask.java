/*
 * Submits a new rider's country code, mobile, name, email and country name code to the pre-login
 * verification endpoint on a background thread, then reports back on the main thread. A "REFRESH"
 * result triggers the session-expired handling. Otherwise SUCCESS calls onSuccess, and every other
 * outcome calls onError with a message, including a parse failure or a null result.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.R;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RegisterTask extends AsyncTask<Void, Void, String> {
    /**
     * respond holds the parsed respond value and stays empty if parsing fails before it is read.
     */
    String countryCode, mobile, name, email, respond = "", countryNameCode;
    Context context;

    public RegisterTask(Context context, String countryCode, String mobile, String name, String email, String countryNameCode) {
        this.context = context;
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.name = name;
        this.email = email;
        this.countryNameCode = countryNameCode;
    }

    public abstract void onSuccess();
    public abstract void onError(String errorMsg);

    @Override
    protected String doInBackground(Void... params) {
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("countrycode", countryCode);
            postparams.put("mobile", mobile);
            postparams.put("name", name);
            postparams.put("email", email);
            // Note the key spelling: countryNameCode is sent under countryNameCode, while
            // countryCode goes under lowercase countrycode.
            postparams.put("countryNameCode", countryNameCode);
            System.out.println("Acme Rider EtaxiRegisterService postdataparams data: "+postparams.toString());
        } catch (Exception e) {
            System.out.println("Acme Rider EtaxiRegisterService postdataparams error: "+e.getMessage());
        }
        // Uses the four-argument post with the context and an empty string, like the other tasks
        // that check for "REFRESH".
        return new HttpRequest().post(AppConfig.preLoginVerifyUrl, postparams, context, "");
    }
    @Override
    protected void onPostExecute(String result) {
        System.out.println("Acme Rider EtaxiRegisterService respond: "+result);
        // A "REFRESH" result shows the session-expired handling and fires no callback.
        if (result == "REFRESH"){
            System.out.println("Acme Rider EtaxiRegisterService REFRESH: ");
            Utill.showSessionExpired(context);
        } else {
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    respond = jsonObj.getString("respond");
                    System.out.println("Acme Rider EtaxiRegisterService responseResult: "+respond);
                    // Only an exact "SUCCESS" counts. Any other respond text is passed to onError
                    // as is, so the message shown comes from the server.
                    if(respond.equals("SUCCESS")){
                        onSuccess();
                    }else {
                        onError(respond);
                    }
                } catch (JSONException e) {
                    System.out.println("Acme Rider EtaxiRegisterService respond error: "+e.getMessage());
                    e.printStackTrace();
                    // Also covers a reply that lacks the respond key.
                    onError("Json Error...");
                }
            } else {
                // A null result gets the app's no-network string.
                onError(context.getString(R.string.no_network_msg));
            }
        }
        super.onPostExecute(result);
    }
}
