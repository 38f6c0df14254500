/*
 * Sends the Base64-encoded cab number to the dispatched-driver endpoint. From an Ok reply it
 * parses driver, vehicle and rate details into the fields, derives the display fields, and then
 * calls onDriverReady. A non-Ok, null, REFRESH or unparsable reply calls nothing. The subclass
 * learns of failure only by never receiving onDriverReady.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.obvarel.passenger.HomeFragment;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.SessionManager;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the assigned driver and vehicle. The protected fields are filled before onDriverReady.
 * Only cabNo and context are used from the constructor.
 */
public abstract class DispatchDriverTask extends AsyncTask<Void, Void, String> {

    protected String pin;
    protected String regNoDisplay;
    protected double rating;
    protected String vehicleDescription;
    protected String vehicleColor="";
    /**
     * callName and driverId are package-private. Subclasses see them through displayName and
     * displayId once updateDisplayFields has run.
     */
    String callName="";
    protected int initialKm=0;
    protected int fixAmount=0;
    protected int perKmCharge=0;
    protected int waitingCharge=0;

    Context context;

    protected String mobile;
    protected String displayName;
    protected String displayId;
    protected String regNo="";
    String model;
    protected String imageUrl="";
    String driverId="";

    String encodedReference;
    protected String unusedText="";

    public abstract void onDriverReady();

    public DispatchDriverTask(final String cabNo, SessionManager sessionManager, int cabType, Context context) {

        // Base64.DEFAULT adds line breaks, so the encoded reference sent to the server ends with a
        // newline.
        this.encodedReference= Base64.encodeToString(cabNo.getBytes(), Base64.DEFAULT);
        this.context=context;
        System.out.println("DemoRide Client DispatchServiceDriverData cab No: "+cabNo);

    }


    @Override
    protected String doInBackground(Void... voids) {
        // The booking state is set to bookingStateRequestPending while the request runs. It moves to bookingStateDispatched only
        // on a successful reply, in updateDisplayFields.
        HomeFragment.bookingState=AppConfig.bookingStateRequestPending;

        JSONObject postdataparams=new JSONObject();
        try {

            postdataparams.put("reference", encodedReference);
            System.out.println("DemoRide Client DispatchServiceDriverData postdataparams data: " + postdataparams.toString());

        } catch (NumberFormatException exp) {
            System.out.println("DemoRide Client DispatchServiceDriverData postdataparams NumberFormat error: " + exp.getMessage());
            exp.printStackTrace();
        } catch (JSONException exp) {
            System.out.println("DemoRide Client DispatchServiceDriverData postdataparams json error: " + exp.getMessage());
            exp.printStackTrace();
        }

        HttpRequest req=new HttpRequest();
        // HttpRequest.post runs on the background thread. The response is returned as-is for
        // onPostExecute to classify.
        String response=req.post(AppConfig.dispatchedCabDriverUrl,postdataparams,context,"");
        System.out.println("response : "+response);
        return response;
    }

    @Override
    protected void onPostExecute(String respond) {
        super.onPostExecute(respond);

        System.out.println("DemoRide Client DispatchServiceDriverData respond: "+respond);


        if(respond=="REFRESH") {
            System.out.println("DemoRide Client DispatchServiceDriverData REFRESH: ");
            // An expired session leaves bookingState at the pending value.
            Utill.showSessionExpired(context);
        }
        else if(respond!=null) {
            try {
                JSONObject jsonObject=new JSONObject(respond);

                String res=jsonObject.getString("respond");
                // The comparison is case-sensitive. Any other respond value skips everything and
                // leaves bookingState pending.
                if (res.equals("Ok")) {


                    // Rates are read before any driver field, so a missing rates object or rate
                    // key aborts before callName or regNo are set.
                    JSONObject rates=jsonObject.getJSONObject("rates");
                    initialKm=rates.getInt("initia_km");
                    fixAmount=rates.getInt("fix_amount");
                    perKmCharge=rates.getInt("per_km_charge");
                    waitingCharge=rates.getInt("waiting_charge");



                    // CallName wins when it is non-blank. For example, a CallName of "  " is
                    // trimmed to "" and FullName is used instead.
                    callName=jsonObject.getString("CallName").trim();
                    if(callName.equals("")) {
                        callName = jsonObject.getString("FullName").trim();
                    }
                    driverId=jsonObject.getString("DriverID").trim();
                    regNo=jsonObject.getString("regno").trim();
                    model= jsonObject.getString("model").trim();
                    mobile=jsonObject.getString("Mobile").trim();

                    // The pin is a fixed value; it is not read from the reply.
                    pin="123456";
                    imageUrl=jsonObject.getString("imgUrl");

                    unusedText ="";
                    rating=jsonObject.getDouble("Rating");
                    // The color gets a trailing newline, so "Axio" and "White" yield the
                    // vehicleDescription "Axio | White\n".
                    vehicleColor=jsonObject.getString("color").trim() + "\n";

                    // The display fields must be filled before onDriverReady, because subclasses
                    // read them in that callback.
                    updateDisplayFields();

                    onDriverReady();

                }
            } catch (Exception e) {
                // This catch also covers exceptions thrown by onDriverReady. Those happen after
                // bookingState has already moved to dispatched.
                e.printStackTrace();
                System.out.println("DemoRide Client DispatchServiceDriverData respond error: "+e.getMessage());

            }
        }
        else
        {
            System.out.println("DemoRide Client DispatchServiceDriverData respond null");
        }
    }

    /**
     * Copies the parsed driver fields into the display fields and marks the booking state
     * bookingStateDispatched.
     */
    public void updateDisplayFields() {
        HomeFragment.bookingState=AppConfig.bookingStateDispatched;
        displayName=callName;
        displayId=driverId;
        String details="Name: "+callName+"\nDriver ID: "+driverId;
        regNoDisplay=regNo;
        // If this is called before a successful parse, model is still null and string
        // concatenation produces "null | ".
        vehicleDescription=model+" | "+vehicleColor;
    }
}
