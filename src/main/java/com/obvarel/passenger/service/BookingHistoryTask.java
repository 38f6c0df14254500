/*
 * Fetches the passenger's booking history from AppConfig.historyUrl in the background and sorts it
 * into hire, uber and cancelled lists of FareDetails. onPostExecute turns each JSON object of the
 * returned array into a FareDetails, mapping server keys onto the model's fields. It then calls
 * onBookingsLoaded so a subclass can read the three protected lists; a failure goes to
 * onNetworkError instead.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.FareDetails;
import com.obvarel.passenger.utill.Utill;

public abstract class BookingHistoryTask extends AsyncTask<Void, Void, String>
{
    Context context;

    public BookingHistoryTask(Context context, String deviceid) {
    	this.context=context;
    }

	/**
	 * Filled only in onPostExecute, on the main thread; subclasses read them from
	 * onBookingsLoaded.
	 */
	protected List<FareDetails> hireRides = new ArrayList<FareDetails>(); 
	protected List<FareDetails> uberRides = new ArrayList<FareDetails>(); 
	protected List<FareDetails> cancelledRides = new ArrayList<FareDetails>(); 

    @Override
    protected String doInBackground(Void... arg0) {

        JSONObject jo = new JSONObject();
        try {
            jo.put("mobile", "");
            System.out.println("ObvaRel Passenger BookingHistory post params: " + jo);
        }catch (JSONException ignore){}

        String result = new HttpRequest().post(AppConfig.historyUrl, jo,context,"");
        return result;
    }

	 
	@Override
	protected void onPostExecute(String result) {
		// When this branch is taken, the session-expired prompt is shown and neither callback
		// runs.
		if(result=="REFRESH"){
			Utill.showSessionExpired(context);
		}
		else if (result != null) {
			
			try
			{
				JSONArray ridesJson = new JSONArray(result);
				
				for(int i =0; i< ridesJson.length(); i++)
					{
						JSONObject jo = ridesJson.getJSONObject(i);

						FareDetails data = new FareDetails();
						
						// Every row needs these keys, since getString throws on a missing one.
						// RideHistoryAdapter reads the reused fields in these meanings: comment is
						// the booking ID sent for bills and cancellations, and pickupLocation and
						// insertTime feed the shown dates.
						data.refNo = jo.getString("refno");
						data.pickupAddress = jo.getString("from");
						data.dropAddress = jo.getString("to");
						data.estimate = jo.getString("date"); // pick up date-time
						data.pickupLocation = jo.getString("time"); // pick up date-time

						data.comment= jo.getString("bookingid");
						data.bookingType = jo.getString("btype"); // booking type; h, u, C
						data.cabType = jo.getInt("cabtype");
						data.insertTime = jo.getString("insertTime"); // just retrieved inserted time
						data.extra=jo.getString("isAppro"); //for pre post ; 1
						if(data.extra.equals("1")){ // if pre post
							data.approvalStatusMessage = jo.getString("approvalStatusMassage");

						}
						// Each row goes to one list by btype: only hire rows read cost and
						// meter_off_time, only uber rows read distance, cost and duration, and a
						// row with any other btype is parsed but added to no list.
						if (jo.getString("btype").equals("h")){
							data.hireCost = jo.getString("cost");
							data.voucherCode = jo.getString("meter_off_time"); //hire completion time
							try{
							   // dimage is read only as a test; a missing key is ignored and the
							   // row is kept.
							   jo.getString("dimage");
							}catch(Exception e){}
                            data.applyFareEstimate();
							hireRides.add(data);
						}
						else if (jo.getString("btype").equals("u")){
							data.distance = jo.getString("distance");
							data.estimatedCost = jo.getString("cost");
                            data.bookingTime = jo.getString("duration");
                            data.applyFareEstimate();
							uberRides.add(data);
						}
						else if (jo.getString("btype").equals("C")){
                            data.applyFareEstimate();
							cancelledRides.add(data);
						}
					}
				// Runs only when every row parsed. One bad row, or a reply that is not a list,
				// ends in the catch, which reports it as onNetworkError.
				onBookingsLoaded();
			}
			catch (Exception e)
			{
				onNetworkError();
			}

		}else onNetworkError();
		
		super.onPostExecute(result);
	}
	
	public abstract void onNetworkError();
	public abstract void onBookingsLoaded();
	
}
