/*
 * Resolves one location per intent on the IntentService worker thread and answers through the
 * caller's receiver, with the text stored under the RESULT_DATA_KEY extra name. The geocoder made
 * in onCreate is reused for every intent the service handles.
 */
package com.obvarel.passenger;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a location into a street address through android.location.Geocoder and hands it to the
 * caller's ResultReceiver: code 0 with the address, 1 with the reason when none is found. The
 * caller's FROMADDRESS comes back as CALLERADDRESS.
 */
public class FetchAddressIntentService extends IntentService {

    Geocoder geocoder;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per service instance, so the returned address lines follow the device's
        // default locale.
        geocoder = new Geocoder(this, Locale.getDefault());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER");
        Location location = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA");
        // Failure is the default, so a null or empty geocoder answer leaves code 1 with this text.
        int resultCode = 1;
        String message = "No address found";
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                StringBuilder lines = new StringBuilder(addresses.get(0).getAddressLine(0));
                for (int i = 1; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                    lines.append(", ").append(addresses.get(0).getAddressLine(i));
                }
                message = lines.toString();
                resultCode = 0;
            }
        } catch (IOException | IllegalArgumentException e) {
            // An I/O failure of the geocoder, or a latitude or longitude out of range, still sends
            // code 1.
            message = "Service not available";
        }
        Bundle resultData = new Bundle();
        resultData.putString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY", message);
        resultData.putString("CALLERADDRESS", intent.getStringExtra("FROMADDRESS"));
        receiver.send(resultCode, resultData);
    }
}
