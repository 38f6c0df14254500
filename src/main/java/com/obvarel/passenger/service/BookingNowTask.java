/*
 * Posts an immediate booking to AppConfig.rideNowUrl and routes the server's reply to one of three
 * subclass callbacks. After construction a caller may call setDelayOk and then execute().
 * doInBackground builds the JSON payload on a worker thread and posts it through HttpRequest.
 * onPostExecute parses the reply on the main thread, fills bookingId, refNo and statusMessage, and
 * calls onBookingSuccess, onBookingFailed or onAwaitDispatch, where the subclass reads those
 * fields.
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

public abstract class BookingNowTask extends AsyncTask<Void, Void, String> {

	LatLng pickupLocation,gpsLocation;
	String pickTime;
	protected int cabType;
	Context context;
	protected String landmark,statusMessage,refNo;
	protected String  lateHireDistance,lateHireCost;
	String paymentType,voucherNo,cooperateId,pickAddress,ccTokenId,dropAddress,dropPlace,promoCode,remark,cardMask;
	/**
	 * Sent as delayok. It stays "n" unless setDelayOk runs before execute(), since doInBackground
	 * reads it on the worker thread.
	 */
	protected String delayOk = "n";
    LatLng dropLocation;
	public String packageName,bookingId;
	public BookingNowTask( LatLng pickupLocation,LatLng gpsLocation,String pickTime,int cabType, Context context,String lateHireDistance,String lateHireCost,String landmark,String promoCode,String paymentType,
			String packageName,String cardMask,String cooperateId,LatLng dropLocation,String voucherNo,String ccTokenId,String pickAddress,String dropAddress,String dropPlace,String remark) {
		
		this.pickupLocation = pickupLocation;
		this.gpsLocation = gpsLocation;	
		this.pickTime = pickTime;
		this.cabType = cabType;
		this.context = context;
		
		this.lateHireDistance = lateHireDistance;
		this.lateHireCost = lateHireCost;
		this.landmark = landmark;	
		this.promoCode = promoCode;
		this.paymentType = paymentType;
		this.packageName = packageName;
		this.cardMask = cardMask;
		this.cooperateId = cooperateId;
		this.dropLocation = dropLocation;
		this.voucherNo = voucherNo;
		this.ccTokenId = ccTokenId;
		this.pickAddress = pickAddress;
		this.dropAddress = dropAddress;
		this.dropPlace = dropPlace;
		this.remark = remark;
	}
	public void setDelayOk(String delayOk){
		this.delayOk = delayOk;		
	}
	@Override
	protected String doInBackground(Void... params) {
		
		JSONObject jsonobject = new JSONObject();
		try {			
			// A null gpsLocation or pickupLocation throws a NullPointerException that the
			// JSONException handler does not catch. Null string fields are dropped from the
			// payload by org.json's put.
			jsonobject.put("gpslat", gpsLocation.latitude);
			jsonobject.put("gpslng", gpsLocation.longitude);
			
			jsonobject.put("picklat", pickupLocation.latitude);
			jsonobject.put("picklng", pickupLocation.longitude);
			jsonobject.put("picktime", pickTime);
			jsonobject.put("cabtype", cabType);
			jsonobject.put("landmark", landmark);	
			jsonobject.put("delayok", delayOk);
			
			
			jsonobject.put("promocode", promoCode);
			jsonobject.put("paymenttype", paymentType);
			jsonobject.put("package",packageName);
			jsonobject.put("cardmask",cardMask);
			jsonobject.put("cooperateID", cooperateId);
			jsonobject.put("voucher_no",voucherNo);
			jsonobject.put("cc_token_id",ccTokenId);
			
			jsonobject.put("drop_place", dropPlace);
			jsonobject.put("remark", remark);
			// A missing drop point is sent as 0.0, 0.0 rather than left out.
			if(dropLocation != null){
				jsonobject.put("droplat", dropLocation.latitude);
				jsonobject.put("droplng", dropLocation.longitude);
			}else{
				jsonobject.put("droplat", 0.0);
				jsonobject.put("droplng", 0.0);
			}

			jsonobject.put("pick_address", pickAddress);
			jsonobject.put("drop_address", dropAddress);

			Calendar cal = Calendar.getInstance();			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			jsonobject.put("senttime", sdf.format(cal.getTime()));
			
			System.out.println("ObvaRel Passenger BookingNow postdataparams data: " +jsonobject.toString());
			
		} catch (JSONException e) {
			// Only logged; the partly built object is still posted.
			System.out.println("ObvaRel Passenger BookingNow postdataparams error: " +e.getMessage());
		}
		
		return new HttpRequest().post(AppConfig.rideNowUrl,jsonobject, context,"");
	}

	
	
	public abstract void onBookingSuccess();
	public abstract void onBookingFailed();
	
	public abstract void onAwaitDispatch();

	@Override	
	protected void onPostExecute(String result) {
		
		System.out.println("ObvaRel Passenger BookingNow respond: " +result);
		// the client returns "REFRESH" when the session has expired
		if(result == "REFRESH"){
			System.out.println("ObvaRel Passenger BookingNow REFRESH: ");
			Utill.showSessionExpired(context);				
		}else {
				

			if(result != null){
				try{
					
					JSONObject jsonobject = new JSONObject(result);				
					String respond = jsonobject.getString("respond");
					
						
						
					// Matching is exact and case-sensitive. "ok" fills bookingId, refNo and
					// statusMessage; "No Cars" takes its text from busymesage; "Await Dispatch"
					// takes it from dispatchMsg; any other value gets a fixed failure text. A
					// missing key throws into the catch.
					if(respond.equals("ok")){			
						bookingId = jsonobject.getString("BookingID");
						refNo = jsonobject.getString("RefNo");			
						statusMessage = jsonobject.getString("dispatchMsg");	
						onBookingSuccess();			
						
					}else if(respond.equals("No Cars")){					 
						statusMessage = jsonobject.getString("busymesage");
						onBookingFailed();						
					}else if(respond.equals("Await Dispatch")){	
						statusMessage = jsonobject.getString("dispatchMsg");						
						onAwaitDispatch();						
					}
					else{
						statusMessage = "Booking failed, please try again...";				
						onBookingFailed();	
					}
				}catch(Exception ex){
					// The catch also takes exceptions thrown by a callback, so a throw inside
					// onBookingSuccess leads to onBookingFailed as well. The trailing "!" sets
					// this path's text apart from the other failure texts.
					System.out.println("ObvaRel Passenger BookingNow respond error: " +ex.getMessage());
					statusMessage = "Booking failed, please try again...!";		
					onBookingFailed();	
				}
			}else{
				System.out.println("ObvaRel Passenger BookingNow respond null");
				statusMessage = "Booking failed, please try again...";	
				onBookingFailed();			
			}	
		}	
		
		super.onPostExecute(result);
		
			
	}
	
}
