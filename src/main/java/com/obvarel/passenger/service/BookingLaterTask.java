/*
 * Posts a booking with a pick time to AppConfig.rideLaterUrl and turns the reply into a user
 * message. The caller builds the task with every booking field and calls execute(). doInBackground
 * packs the fields into one JSON object on a worker thread and posts it through HttpRequest.
 * onPostExecute then parses the reply into message on the main thread and calls the subclass's
 * onFinished(). onFinished() runs on every path, including REFRESH, so subclasses read message
 * there; there are no separate success and failure callbacks.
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

public abstract class BookingLaterTask extends AsyncTask<Void, Void, String> {

	LatLng pickupLocation,gpsLocation;
	String pickTime;
	int cabType;
	Context context;
	String paymentType,voucherNo,pickAddress,dropAddress,ccTokenId,landmark,dropPlace,cooperateId,lateHireDistance,lateHireCost,lateHireDuration,remark,promoCode,cardMask;
	public String packageName;
	/**
	 * Set by onPostExecute before onFinished() runs: the reply's dispatchMsg on success, otherwise
	 * a fixed failure text. On the REFRESH path it is left as it was, null if nothing set it
	 * before.
	 */
	protected String message;
    LatLng dropLocation;
	public BookingLaterTask(String cabTypeName, LatLng pickupLocation,LatLng gpsLocation,String pickTime,int cabType, Context context,String delayOk,String landmark,String promoCode,String paymentType,
			String packageName,String cardMask,LatLng dropLocation,String voucherNo,String pickAddress,String dropAddress,String dropPlace,String lateHireDistance,String lateHireCost,String lateHireDuration,String ccTokenId,String cooperateId,String remark) {
		
		this.pickupLocation = pickupLocation;
		this.gpsLocation = gpsLocation;	
		this.pickTime = pickTime;
		this.cabType = cabType;
		this.context = context;
		this.landmark = landmark;	
		this.promoCode = promoCode;
		this.packageName = packageName;
		this.paymentType = paymentType;
		this.cardMask = cardMask;
		this.dropLocation = dropLocation;
		this.voucherNo = voucherNo;
		this.pickAddress = pickAddress;
		this.dropAddress = dropAddress;
		this.dropPlace = dropPlace;
		this.cooperateId = cooperateId;
		this.ccTokenId = ccTokenId;
		this.lateHireDistance = lateHireDistance;
		this.lateHireCost = lateHireCost;
		this.lateHireDuration = lateHireDuration;
		this.remark = remark;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		JSONObject jsonobject = new JSONObject();
		try {
			Utill.getDeviceId(context);
			// gpsLocation and pickupLocation must be non-null, because a NullPointerException here
			// is not caught by the JSONException handler. org.json's put drops the key when the
			// value is null, so null string fields such as landmark or promoCode are left out of
			// the payload rather than sent as null.
			jsonobject.put("gpslat", gpsLocation.latitude);
			jsonobject.put("gpslng", gpsLocation.longitude);
			
			jsonobject.put("picklat", pickupLocation.latitude);
			jsonobject.put("picklng", pickupLocation.longitude);
			jsonobject.put("picktime", pickTime);
			jsonobject.put("cabtype", cabType);
			jsonobject.put("landmark", landmark);		
			jsonobject.put("promocode", promoCode);
			jsonobject.put("paymenttype", paymentType);
			jsonobject.put("package",packageName);
			jsonobject.put("cardmask",cardMask);
			jsonobject.put("voucher_no",voucherNo);
			jsonobject.put("pick_address", pickAddress);
			jsonobject.put("drop_address", dropAddress);
			jsonobject.put("drop_place", dropPlace);
			jsonobject.put("cooperateID", cooperateId);
			jsonobject.put("cc_token_id",ccTokenId);
			jsonobject.put("remark", remark);

			jsonobject.put("late_hire_distance", lateHireDistance);
			jsonobject.put("late_hire_cost", lateHireCost);
			jsonobject.put("late_hire_duration", lateHireDuration);
			
			// With no drop point the server still gets droplat and droplng, as 0.0 and 0.0.
			if(dropLocation != null){
				jsonobject.put("droplat", dropLocation.latitude);
				jsonobject.put("droplng", dropLocation.longitude);
			}else{
				jsonobject.put("droplat", 0.0);
				jsonobject.put("droplng", 0.0);
			}			
			Calendar cal = Calendar.getInstance();			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// senttime is the device clock in the default time zone, in 24-hour form, so half past
			// two in the afternoon gives a time part of 14:30:00.
			jsonobject.put("senttime", sdf.format(cal.getTime()));
			
			System.out.println("ObvaRel Passenger BookingLater post params: " +jsonobject);
			
		} catch (JSONException e) {
			// A put failure is only logged; the post below still goes out with whatever fields
			// were added before it.
			System.out.println("ObvaRel Passenger BookingLater post params error: " +e.getMessage());
		}
		
		return new HttpRequest().post(AppConfig.rideLaterUrl,jsonobject, context,"");
	}

	public abstract void onFinished();
	
	@Override	
	protected void onPostExecute(String result) {	
		System.out.println("ObvaRel Passenger BookingLater respond: " +result);
		// the client returns "REFRESH" when the session has expired
		if(result == "REFRESH"){
			System.out.println("ObvaRel Passenger BookingLater REFRESH: ");
			Utill.showSessionExpired(context);				
		}else {			
			if(result != null){
				try{
					
					JSONObject jsonobject = new JSONObject(result);				
					String respond = jsonobject.getString("respond");
									
					if(respond.equals("ok")){
						
						// These reads keep nothing, but getString throws when the key is missing.
						// An ok reply without BookingID or RefNo therefore lands in the catch and
						// gets the failure text.
						jsonobject.getString("BookingID");
						jsonobject.getString("RefNo");		
						message = jsonobject.getString("dispatchMsg");	
					}
					else{
						message = "Booking failed, please try again...";			
					}
				}catch(Exception ex){
					System.out.println("ObvaRel Passenger BookingLater error: " +ex.getMessage());
					message = "Booking failed, please try again...";
				}
			}
			else{
				message = "Booking failed, please try again...";			
			}	
		}
		onFinished();	
			
		super.onPostExecute(result);
		
			
	
}
}
