/*
 * Fetches a cab's last known location for a booking on a background thread and parses position,
 * speed and an optional message into protected fields before calling onTracked. It also writes
 * static state in HomeFragment: bookingState is set to the request-pending value while the request
 * runs and to the tracking value when it returns, and routePoints is reset to the newest point. A
 * "fail" status calls onTrackFailed, while a null result or a parse error fires no callback.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.obvarel.passenger.HomeFragment;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrackTask extends AsyncTask<Void, Void, String> {

    /**
     * Raw value of the reply's staus key. "fail" and "CA" are the two values given special
     * handling below.
     */
    protected String status;
    protected LatLng position;
    protected float speed;
    protected String message = "";
    protected String heading = "";
    /**
     * Copied from showMsg only when status is "CA", and reset to "N" otherwise.
     */
    protected String showMessage = "N";
    String cabNo, bookingId, deviceId;
    int cabType;

    Context context;
    public TrackTask(String cabNo, String bookingId, String deviceId, int cabType, Context context) {
        this.cabNo = cabNo;
        this.bookingId = bookingId;
        this.deviceId = deviceId;
        this.cabType = cabType;
        this.context = context;
    }

    public abstract void onTracked();
    public abstract void onTrackFailed();

    @Override
    protected String doInBackground(Void... params) {
        // This static write happens on the background thread, before the request is sent.
        HomeFragment.bookingState = AppConfig.bookingStateRequestPending;
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("CabNo", cabNo);
            postparams.put("DeviceID", deviceId);
            postparams.put("BookingID", bookingId);
            postparams.put("cabtype", cabType);
            System.out.println("Acme Rider TrackService post params: "+postparams);
        } catch (JSONException e) {}
        return new HttpRequest().post(AppConfig.lastLocationUrl, postparams, context, "");
    }
    @Override
    protected void onPostExecute(String result) {
        // Set before any result check, so bookingState returns to tracking even for a "REFRESH",
        // null or failed reply.
        HomeFragment.bookingState = AppConfig.bookingStateTracking;
        System.out.println("Acme Rider TrackService respond: "+result);
        if(result == "REFRESH"){
            Utill.showSessionExpired(context);
        }
        else{
            // A null result fires neither callback.
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    status = jsonObj.getString("staus");
                    if(status.equals("fail")){
                        onTrackFailed();
                    }else{
                        String encodedString = jsonObj.getString("LatLon");
                        // LatLon is URL-decoded and then split on commas that may have surrounding
                        // spaces. Example: "6.9%2C+79.8" decodes to "6.9, 79.8" and splits into
                        // "6.9" and "79.8".
                        String latLonParts[] = URLDecoder.decode(encodedString, "UTF-8").split("\\s*,\\s*");
                        double lat  = Double.valueOf(latLonParts[0]);
                        double lng  = Double.valueOf(latLonParts[1]);
                        position = new LatLng(lat, lng);
                        // routePoints is cleared and then given only the newest point, so after
                        // each successful poll it holds one entry.
                        HomeFragment.routePoints.clear();
                        HomeFragment.routePoints.add(new LatLng(lat, lng));
                        // A missing or non-integer time key throws here, after position and
                        // routePoints have already been updated, and onTracked is then skipped.
                        int time  = jsonObj.getInt("time");
                        speed  = (float) jsonObj.getDouble("speed");
                        // Only a "CA" status reads showMsg, msg and heading. Any other non-fail
                        // status sets these fields back to their defaults.
                        if(status.equals("CA")){
                            showMessage = jsonObj.getString("showMsg");
                            message = jsonObj.getString("msg");
                            heading  = jsonObj.getString("heading");
                        }else{
                            showMessage = "N";
                            message = "";
                            heading = "";
                        }
                        onTracked();
                    }
                } catch (Exception e) {
                    // Parse and number errors are only printed, and neither callback runs.
                    e.printStackTrace();
                }
            }
        }
        super.onPostExecute(result);
    }
}
