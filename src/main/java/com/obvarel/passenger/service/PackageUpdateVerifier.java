/*
 * Asks the server whether a mobile number passes the package-update check and reports the outcome
 * through two callbacks. Only a reply whose respond is exactly "SUCCESS" calls onVerifySucceeded.
 * Any other value, a null result, or a reply that fails to parse calls onVerifyFailed, so every
 * outcome reaches a callback.
 */
package com.obvarel.passenger.service;

import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PackageUpdateVerifier extends AsyncTask<Void, Void, String> {
    protected String mobile;

    public abstract void onVerifySucceeded();
    public abstract void onVerifyFailed();

    public PackageUpdateVerifier(String mobile) {
        this.mobile = mobile;
    }

    @Override
    protected String doInBackground(Void... voids) {
        JSONObject postDataParams = new JSONObject();
        try {
            postDataParams.put("mobile", mobile);
            System.out.println("ObvaRel Passenger PackageUpdateVerifier post params: " + postDataParams);
        } catch (JSONException e) {
            System.out.println("ObvaRel Passenger PackageUpdateVerifier post params error: " + e.getMessage());
        }

        HttpRequest jsonParser = new HttpRequest();
        String response = jsonParser.post(AppConfig.packageUpdateUrl, postDataParams);
        return response;
    }

        @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        System.out.println("ObvaRel Passenger PackageUpdateVerifier respond: " + result);
        if (result != null) {
            try {
                JSONObject response = new JSONObject(result);
                String respond = response.getString("respond");
                if (respond.equals("SUCCESS")) {
                    this.onVerifySucceeded();
                } else {
                    this.onVerifyFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Also reached when onVerifySucceeded itself throws, since that call runs inside
                // this try.
                this.onVerifyFailed();
                System.out.println("ObvaRel Passenger PackageUpdateVerifier error: " + e.getMessage());
            }
        } else {
            this.onVerifyFailed();
        }
    }
}
