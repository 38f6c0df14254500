/*
 * Fetches the shortest estimated arrival times for each taxi type near a pickup point. It posts
 * the point, device id and type given to the constructor, then unpacks the reply on the UI thread.
 * The constructor fixes every request value, so one instance makes one request. On an "ok" reply,
 * taxiType, etaOriginal, dropFlag, rideLaterFlag, etaIndexes and etaTimes are all filled before
 * onEtaLoaded runs, so subclasses read them there. A reply that is not "ok", is null or fails to
 * parse calls onEtaFailed instead, while a "REFRESH" result shows the session-expired prompt and
 * calls neither callback.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MinEtaAllTask extends AsyncTask<String, Void, String> {
    protected int type;
    String pickupLat;
    String pickupLng;
    String deviceId;
    Context context;

    protected int taxiType;
    protected String etaOriginal;
    protected int etaCount;
    /**
     * Indexed by taxi type number starting at 1. Index 0 and the original type's slot stay unset,
     * at 0 in etaIndexes and null in etaTimes.
     */
    protected int[] etaIndexes;
    protected String[] etaTimes;
    protected int dropFlag = 0;
    protected int rideLaterFlag = 0;

    public abstract void onEtaLoaded();
    public abstract void onEtaFailed();

    public MinEtaAllTask(LatLng geoPoint, int type, String deviceId, Context context) {
        this.type = type;
        pickupLat = String.valueOf(geoPoint.latitude);
        pickupLng = String.valueOf(geoPoint.longitude);
        this.deviceId = deviceId;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        JSONObject postDataParams = new JSONObject();
        try {
            postDataParams.put("type", type);
            postDataParams.put("deviceid", deviceId);
            postDataParams.put("pickuplng", pickupLng);
            postDataParams.put("pickuplat", pickupLat);
            System.out.println("ObvaRel Passenger MinEtaAllService post params: " + postDataParams);
        } catch (JSONException e) {
            System.out.println("ObvaRel Passenger MinEtaAllService post params error: " + e.getMessage());
        }
        return new HttpRequest().post(AppConfig.allMinetaUrl, postDataParams, context,"");
    }

    @Override
    protected void onPostExecute(String result) {
        System.out.println("ObvaRel Passenger MinEtaAllService respond: " + result);
        if (result == "REFRESH") {
            System.out.println("ObvaRel Passenger MinEtaAllService REFRESH: ");
            Utill.showSessionExpired(context);
        } else if (result != null) {
            try {
                JSONObject response = new JSONObject(result);
                if (response.getString("respond").equals("ok")) {
                    taxiType = response.getInt("TaxiTypeOriginal");
                    etaOriginal = response.getString("ETAOriginal");
                    // getInt throws when DROP or RL is missing, so both keys are required for
                    // onEtaLoaded to run.
                    dropFlag = response.getInt("DROP");
                    rideLaterFlag = response.getInt("RL");
                    JSONObject eta = response.getJSONObject("eta");
                    etaCount = eta.length();

                    // The two extra slots cover the unused index 0 and the original type, which
                    // "eta" omits, so types run from 1 to etaCount+1. Example: three entries and
                    // TaxiTypeOriginal 2 give arrays of length 5, and the loop reads keys "1", "3"
                    // and "4".
                    etaIndexes = new int[etaCount+2];
                    etaTimes = new String[etaCount+2];
                    // the original taxi type has no entry in "eta"
                    for(int i=1; i<=etaCount+1; i++) {
                        if(i != taxiType) {
                            // A missing key throws JSONException, which the catch below turns into
                            // onEtaFailed.
                            JSONObject etaObj = eta.getJSONObject(i+"");
                            etaIndexes[i] = i;
                            etaTimes[i] = etaObj.getString("ETA");
                        }
                    }
                    this.onEtaLoaded();
                } else {
                    this.onEtaFailed();
                }
            } catch (Exception e) {
                System.out.println("ObvaRel Passenger MinEtaAllService error: " + e.getMessage());
                this.onEtaFailed();
            }
        } else {
            this.onEtaFailed();
        }
        super.onPostExecute(result);
    }
}
