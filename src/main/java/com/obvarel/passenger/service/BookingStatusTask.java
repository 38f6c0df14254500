/*
 * Asks the server for the device's current booking state and reports it through callbacks.
 * doInBackground posts the device ID and the app version code. onPostExecute calls onStatusStart,
 * maps "respond" to one of the STATUS_ values, then calls onLogout or onNoBooking, or for an
 * active booking fills the protected booking fields and calls onBookingDetails. It also sets the
 * shared HomeFragment.bookingState and AppConfig.currentPaymentType.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.obvarel.passenger.HomeFragment;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

public abstract class BookingStatusTask extends AsyncTask<Void, Void, String> {
	
	/**
	 * These defaults stay until a response with a non-zero cabtype overwrites them.
	 */
	protected double lat = 0, lon = 0;
	protected String bookingId = "000000";
	protected String paymentType = "CA";
	protected String refNo;
	protected String clientAddress;
	protected int cabType;
	protected String cabNo;
	protected int status = 0;
	public String deviceId;
	public int appVersionCode;
	Context context;
	/**
	 * Plain instance fields rather than constants; onPostExecute compares status against them.
	 */
	public int STATUS_IDLE=0;
	public int STATUS_NON_DISPATCH=1;
	public int STATUS_DISPATCH=2;
	public int STATUS_NON_RATING=3;
	public int STATUS_LOGOUT=4;
	
	public String bookingStatus="";

    public BookingStatusTask(Context context, String deviceid) {
    	this.deviceId = Utill.getDeviceId(context);
    	appVersionCode = Utill.getVersionCode(context);
    	this.context=context;
    }

    @Override
    protected String doInBackground(Void... arg0) {
		// bookingState stays bookingStateRequestPending while the request runs and goes back to bookingStateIdle in
		// onPostExecute, even when the result is null.
		HomeFragment.bookingState=AppConfig.bookingStateRequestPending;
    
        JSONObject jo = new JSONObject();
        try {
            jo.put("DiviceID", deviceId);
            jo.put("vcode", appVersionCode);
            System.out.println("ObvaRel Passenger BokokingStatusService post params: " + jo);
        }catch (JSONException e){System.out.println("ObvaRel Passenger BokokingStatusService post params error: " + e.getMessage());}
       
        return new HttpRequest().post(AppConfig.bookingStatusUrl,jo,context,"");
    }

	@Override 
	protected void onPostExecute(String result) {
		HomeFragment.bookingState=AppConfig.bookingStateIdle;
		System.out.println("ObvaRel Passenger BokokingStatusService respond: " + result);
		// A null result calls no callback at all, not even onStatusStart.
		if (result != null) {
			onStatusStart();

			try {
				status = STATUS_IDLE;

				JSONObject jo = new JSONObject(result);
				String respond = jo.getString("respond");
				// Any respond value other than these four leaves status at STATUS_IDLE and leads
				// to onNoBooking.
				if (respond.equals("nondispatch")) status = STATUS_NON_DISPATCH;
				else if (respond.equals("dispatch")) status = STATUS_DISPATCH;
				else if (respond.equals("nonrating")) status = STATUS_NON_RATING;
				else if (respond.equals("logout")) {
					status = STATUS_LOGOUT;
					onLogout();
				}

				if (status == STATUS_IDLE){
					onNoBooking();
				}else if (status != STATUS_IDLE && status != STATUS_LOGOUT) {
					cabType = jo.getInt("cabtype");
					// A cabtype of 0 ends here without onBookingDetails, even though status marks
					// an active booking.
					if (cabType != 0) {
						bookingId = jo.getString("BookingID");
						refNo = jo.getString("RefNo");
						lat = jo.getDouble("LAT");
						lon = jo.getDouble("LON");
						paymentType = jo.getString("paymentType");
						AppConfig.currentPaymentType=paymentType;
						// CabNo and BookingStatus are required only for dispatch; other states do
						// not read them.
						if (status == STATUS_DISPATCH) {
							cabNo = jo.getString("CabNo");
							bookingStatus = jo.getString("BookingStatus");
						}
						clientAddress = jo.getString("ClientAddress");
						onBookingDetails();
					}
				}
			}catch (Exception e){
				// Parse errors, missing keys and exceptions thrown by the callbacks are only
				// printed, and there is no error callback, so a failure after onStatusStart ends
				// silently.
				System.out.println("ObvaRel Passenger BokokingStatusService error: " + e.getMessage());
			}

		}
		super.onPostExecute(result);
	}
	
	
	public abstract void onStatusStart();
	public abstract void onLogout();
	public abstract void onNoBooking();
	public abstract void onBookingDetails();

}
