/*
 * Sends the login confirmation on a background thread, with device, location, app version, PIN and
 * push-token details. On a SUCCESS reply, the main thread stores the returned access token and
 * expiry in SecurePrefs and then calls onLoginSuccess. Any other reply, a parse error or a null
 * reply ends in onLoginFailure with a message. Unlike several other tasks here, this one posts
 * without a context and has no "REFRESH" branch.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.R;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.SecurePrefs;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginTask extends AsyncTask<Void, Void, String> {
    /**
     * The constructor assigns every field on these two lines, so their initial values never reach
     * the request.
     */
    String countryCode = "", mobile = "", title = "", name = "", email = " ", deviceId = "";
    String osVersion = "", pin = "", phoneModel = "", os = "", account = "", referer = "", fcmToken = "NA";
    double latitude = 0, longitude = 0;
    /**
     * token and expireAt are replaced from the reply only on SUCCESS. Otherwise they stay "NA" and
     * 0.
     */
    String respond = "", token = "NA";
    int vCode, expireAt = 0;
    Context context;

    public LoginTask(Context context, String countryCode, String mobile, String title, String name, String email, String deviceId, double latitude, double longitude, int vCode, String osVersion, String pin, String phoneModel, String os, String account, String referer, String fcmToken) {
        this.context = context;
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.title = title;
        this.name = name;
        this.email = email;
        this.deviceId = deviceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.vCode = vCode;
        this.osVersion = osVersion;
        this.pin = pin;
        this.phoneModel = phoneModel;
        this.os = os;
        this.account = account;
        this.referer = referer;
        this.fcmToken = fcmToken;
    }

    public abstract void onLoginSuccess();
    public abstract void onLoginFailure(String errorMsg);

    @Override
    protected String doInBackground(Void... params) {
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("countrycode", countryCode);
            postparams.put("mobile", mobile);
            postparams.put("title", title);
            postparams.put("name", name);
            postparams.put("email", email);
            postparams.put("deviceid", deviceId);
            // LAT and LON go into the body as JSON numbers, not strings.
            postparams.put("LAT", latitude);
            postparams.put("LON", longitude);
            postparams.put("VCode", vCode);
            postparams.put("OSVersion", osVersion);
            postparams.put("PIN", pin);
            postparams.put("phone_model", phoneModel);
            postparams.put("os", os);
            postparams.put("account", account);
            postparams.put("referer", referer);
            postparams.put("fcm_token", fcmToken);
        } catch (Exception e) {}
        // Uses the two-argument post, without the context and empty string that the tasks checking
        // for "REFRESH" pass.
        return new HttpRequest().post(AppConfig.loginConfirmUrl, postparams);
    }
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                respond = jsonObj.getString("respond");
                // Exact, case-sensitive match on "SUCCESS".
                if(respond.equals("SUCCESS")){
                    token = jsonObj.getString("token");
                    // Both values are read before either is stored. If expireAt is missing or not
                    // numeric, getInt throws and SecurePrefs stays untouched.
                    expireAt = jsonObj.getInt("expireAt");
                    // The values are saved under the keys ACCESS_TOKEN and EXP_AT, so other code
                    // must read them back by those exact keys.
                    SecurePrefs.putString(context, "ACCESS_TOKEN", token);
                    SecurePrefs.putInt(context, "EXP_AT", expireAt);
                    SecurePrefs.getString(context, "ACCESS_TOKEN", "");
                    onLoginSuccess();
                } else {
                    // A respond of "PF" becomes "Invalid PIN...", and any other failing respond is
                    // passed on unchanged.
                    if(respond.equals("PF"))
                        onLoginFailure("Invalid PIN...");
                    else if(respond.equals("PF"))
                        onLoginFailure("Timeout");
                    else
                        onLoginFailure(respond);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Also reached when the reply has no respond key or is not JSON.
                onLoginFailure("Json Error...");
            }
        } else {
            // A null result is reported with the app's no-network string.
            onLoginFailure(context.getString(R.string.no_network_msg));
        }
        super.onPostExecute(result);
    }
}
