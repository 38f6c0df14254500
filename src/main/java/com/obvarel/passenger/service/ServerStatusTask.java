/*
 * Checks server status for the device ID during start-up. On SUCCESS it either loads tariff
 * packages or decides between onReady and onRefreshRequired. SplashActivity.firstLaunch is false
 * while the request is in flight and true once the reply is handled. Any JSON error, including a
 * REFRESH reply, leads to onRefreshRequired; onFailure covers a non-SUCCESS status or a null
 * reply, with message set for display.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.SplashActivity;
import com.obvarel.passenger.model.AddressInfo;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.SecurePrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerStatusTask extends AsyncTask<Void, Void, String> {

    public abstract void onReady();

    public abstract void onFailure();

    public abstract void onRefreshRequired();

    public abstract void onPackagesLoaded();

    protected int appVersion=0;

    Context context;

    protected String message="";

    protected List<AddressInfo> packages;

    String deviceId;

    public ServerStatusTask(Context context,String deviceId) {
        this.context = context;
        packages = new ArrayList<>();
        this.deviceId=deviceId;
    }

    @Override
    protected String doInBackground(Void... voids) {

        // Set on the background thread and restored in onPostExecute, so the flag is false only
        // while the request runs.
        SplashActivity.firstLaunch=false;

        JSONObject postdataparams = new JSONObject();
        try {
            postdataparams.put("deviceid", deviceId);
            System.out.println("DemoRide Client ServerStatusCheckerService post params: " + postdataparams);
        } catch (JSONException e) {
        }

        HttpRequest req = new HttpRequest();
       return req.post(AppConfig.serverStatusUrl, postdataparams, context, "");

    }

    @Override
    protected void onPostExecute(String respond) {
        super.onPostExecute(respond);

        SplashActivity.firstLaunch=true;

        // There is no REFRESH check here. That reply fails JSON parsing and ends in
        // onRefreshRequired.
        if (respond != null) {
            try {
                JSONObject jsonObj=new JSONObject(respond);

                String respondStatus=jsonObj.getString("respond");

                if (respondStatus.equals("SUCCESS")) {

                    String forceRefresh=jsonObj.getString("forceRefresh");
                   // serverTime is discarded, but a missing key still throws and leads to
                   // onRefreshRequired.
                   jsonObj.getLong("serverTime");

                    // EXP_AT is reset before the packages are parsed. It stays 0 even if a later
                    // step throws.
                    SecurePrefs.putInt(context, "EXP_AT", 0);

                    JSONArray packageArray = jsonObj.getJSONArray("package");
                    appVersion = jsonObj.getInt("appversion");

                    // When any packages arrive, only onPackagesLoaded runs. Neither onReady nor
                    // onRefreshRequired is called in that case.
                    if (packageArray.length() > 0) {



                        for (int i = 0; i < packageArray.length(); i++) {

                            AddressInfo places=new AddressInfo();
                            JSONObject packageJson = packageArray.getJSONObject(i);
                            places.packageId = packageJson.getInt("PID");
                            places.amount = packageJson.getString("PAmount");
                            places.cabType = packageJson.getString("CabType");
                            places.packageType = packageJson.getString("PType");
                            places.description = packageJson.getString("PDescription");
                            places.exceedingText = packageJson.getString("ExceedingText");

                            packages.add(places);
                        }

                        onPackagesLoaded();

                    } else {
                        // A missing token reads as "" rather than "NA". For example, no stored
                        // token with forceRefresh "Y" calls onReady, while forceRefresh "N" calls
                        // onRefreshRequired.
                        if (SecurePrefs.getString(context, "ACCESS_TOKEN", "").equals("NA") || forceRefresh.equals("N")) {
                            onRefreshRequired();
                        } else {
                            onReady();
                        }
                    }

                } else {

                     // A missing msg key throws and goes to onRefreshRequired instead of
                     // onFailure. An empty msg gets the default text.
                     message=jsonObj.getString("msg");
                    if(message==null || message.equals("")) {
                        message = "Server Under Maitainance.";
                    }

                    onFailure();


                }
            }
            catch (JSONException jsonExp) {

                // Every JSON failure ends here, including missing keys and non-JSON replies.
                onRefreshRequired();
            }
        }
        else {

             // A null reply sets the no-network message before onFailure, so the subclass can show
             // it.
             message = "No network found...";
            onFailure();
        }
    }

}
