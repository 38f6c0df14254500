/*
 * Posts one dispatch-status check for a booking and routes the server's Status value to one of
 * four callbacks. It shares state with HomeFragment: bookingState is set around the request, and
 * isDispatchPaused is set once a driver is dispatched, after which the non-dispatch callback no
 * longer fires. The static lastCabNo carries across instances, so repeated polls report a
 * non-dispatch cab only when its number changes. status, cabNo and busyMessage are filled before
 * the matching callback runs.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.HomeFragment;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls the dispatch state of a booking. bookingState is bookingStateRequestPending while the request is in flight
 * and bookingStateAwaitingDispatch once it returns.
 */
public abstract class NonDispatchCheckingTask extends AsyncTask<Void, Void, String> {
    int cabType;
    String bookingId;
    double pickupLat;
    double pickupLng;
    Context context;
    /**
     * Static, so it survives between polling instances. It starts empty, so the first non-empty
     * CabNo always counts as new.
     */
    public static String lastCabNo = "";
    /**
     * Sent with every check. Because it is static, all instances share one value.
     */
    public static String driverFound = "no";
    protected String status = "";
    protected String busyMessage = "";
    protected String cabNo = "";

    public abstract void onBookingCancelled();
    public abstract void onBusy();
    public abstract void onDispatched();
    public abstract void onNonDispatched();

    public NonDispatchCheckingTask(String bookingId, int cabType, double pickupLat, double pickupLng, Context context) {
        this.bookingId = bookingId;
        this.cabType = cabType;
        this.pickupLat = pickupLat;
        this.pickupLng = pickupLng;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HomeFragment.bookingState = AppConfig.bookingStateRequestPending;
        JSONObject postDataParams = new JSONObject();
        try {
            postDataParams.put("BookingID", this.bookingId);
            postDataParams.put("cabtype", cabType);
            postDataParams.put("driverfound", driverFound);
            postDataParams.put("pickLAT", pickupLat);
            postDataParams.put("pickLON", pickupLng);
            System.out.println("ObvaRel Passenger NonDispatchCheckingService post params: " + postDataParams);
        } catch (JSONException e) {
            System.out.println("ObvaRel Passenger NonDispatchCheckingService post params error: " + e.getMessage());
        }

        return new HttpRequest().post(AppConfig.dispatchCheckUrl, postDataParams, context,"");
    }

    @Override
    protected void onPostExecute(String result) {
        // This is reset first, so the state returns to bookingStateAwaitingDispatch even for refresh, null or
        // unparsable results.
        HomeFragment.bookingState = AppConfig.bookingStateAwaitingDispatch;
        System.out.println("ObvaRel Passenger NonDispatchCheckingService respond: " + result);
        if (result == "REFRESH") {
            System.out.println("ObvaRel Passenger NonDispatchCheckingService REFRESH: ");
            Utill.showSessionExpired(context);
        } else if (result != null) {
            try {
                JSONObject response = new JSONObject(result);

                status = response.getString("Status");
                if (status.equalsIgnoreCase("Dispatch")) {
                    cabNo = response.getString("CabNo");
                    // An empty CabNo under "Dispatch" is ignored: no callback runs and dispatch is
                    // not paused.
                    if (!cabNo.equals("")) {
                        HomeFragment.isDispatchPaused = true;
                        System.out.println("tttt IN CCCCCC" + result);
                        this.onDispatched();
                    }
                } else if (status.equalsIgnoreCase("NonDispatch")) {
                    cabNo = response.getString("CabNo");
                    if (!cabNo.equals("")) {
                        System.out.println("tttt IN NDNDNDN" + result);
                        // Example: with lastCabNo empty, a reply with cab X fires onNonDispatched
                        // and stores X. A second reply with X fires nothing. A reply with cab Y
                        // fires again, unless a dispatch has already set isDispatchPaused.
                        if (!lastCabNo.equals(cabNo) && !HomeFragment.isDispatchPaused) {
                            this.onNonDispatched();
                        }
                        // Updated even when the callback is suppressed, so a cab seen while paused
                        // is not reported later as new.
                        lastCabNo = cabNo;
                    }
                } else if (status.equalsIgnoreCase("Cancel")) {
                    this.onBookingCancelled();
                } else if(status.equals("Busy")) {
                    busyMessage = response.getString("busy_message");
                    this.onBusy();
                }
            } catch (Exception e) {
                // Parse errors and missing keys are only logged, so no callback runs for this
                // poll.
                System.out.println("ObvaRel Passenger NonDispatchCheckingService error: " + e.getMessage());
            }
        }
        super.onPostExecute(result);
    }
}
