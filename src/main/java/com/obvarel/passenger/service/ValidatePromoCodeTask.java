/*
 * Asks the server whether a promo code applies to a booking, sending the code, cab type, booking
 * type, booking time and pickup coordinates on a background thread. For booking type "RN", the
 * time sent is replaced by the device's current local time, and other types keep the given time.
 * The reply maps only to onSuccess or onFailure, apart from "REFRESH", which triggers the
 * session-expired handling.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ValidatePromoCodeTask extends AsyncTask<Void, Void, String> {
    /**
     * position must not be null. Its latitude and longitude are read in doInBackground, and the
     * resulting NullPointerException is not caught by the JSONException handler.
     */
    LatLng position;
    String promoCode, bookingType, bookingTime;
    int cabType;
    Context context;

    public ValidatePromoCodeTask(LatLng position, String URL, String promoCode, int cabType, String bookingType, String bookingTime, Context context) {
        this.position = position;
        this.promoCode = promoCode;
        this.cabType = cabType;
        this.bookingType = bookingType;
        this.bookingTime = bookingTime;
        this.context = context;
    }

    public abstract void onSuccess();
    public abstract void onFailure();

    @Override
    protected String doInBackground(Void... params) {
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("PCode", promoCode);
            postparams.put("CabType", cabType);
            postparams.put("BType", bookingType);
            // This first BTime is replaced below, because a later put with the same key overwrites
            // the earlier value.
            postparams.put("BTime", bookingTime);
            postparams.put("lat", position.latitude);
            postparams.put("lng", position.longitude);
            Calendar c = Calendar.getInstance();
            // Current time on the device clock, formatted as 24-hour yyyy-MM-dd HH:mm:ss. It is
            // used only for "RN" bookings.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateTime = df.format(c.getTime());
            // Only an exact "RN" selects the current time; null, empty or any other type sends
            // bookingTime unchanged. The null check comes first so equals is never called on null.
            if(bookingType == null || bookingType.equals("") || !bookingType.equals("RN"))
                postparams.put("BTime", bookingTime);
            else
                postparams.put("BTime", currentDateTime);
            System.out.println("Acme Rider ValidatePromoCode post params: "+postparams);
        } catch (JSONException e) {
            System.out.println("Acme Rider ValidatePromoCode post params error: "+e.getMessage());
        }
        return new HttpRequest().post(AppConfig.promoCodeValidationUrl, postparams, context, "");
    }
    @Override
    protected void onPostExecute(String result) {
        // Here the superclass call runs before any callback, whereas most other tasks here call it
        // last.
        super.onPostExecute(result);
        System.out.println("Acme Rider ValidatePromoCode respond: "+result);
        if (result == "REFRESH") {
            System.out.println("Acme Rider ValidatePromoCode REFRESH: ");
            Utill.showSessionExpired(context);
        } else {
            if (result != null) {
                try {
                    try{
                        JSONObject jObj = new JSONObject(result);
                        if (jObj.getString("respond").equals("SUCCESS")) {
                            onSuccess();
                        } else {
                            onFailure();
                        }
                    }catch (Exception e){
                        // Reached for non-JSON text, a missing respond key, or an exception thrown
                        // from onSuccess, so a failing onSuccess is followed by onFailure.
                        onFailure();
                        System.out.println("Acme Rider ValidatePromoCode error: "+e.getMessage());
                    }
                }catch (Throwable t){
                    throw t;
                }
            } else {
                // A null result is treated as an ordinary failure, because this task has no
                // separate no-network callback.
                onFailure();
                System.out.println("Acme Rider ValidatePromoCode error: ");
            }
        }
    }
}
