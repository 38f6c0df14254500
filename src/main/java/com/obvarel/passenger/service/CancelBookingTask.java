/*
 * Posts a cancellation for a booking to AppConfig.cancelBookingUrl on a worker thread. On the main
 * thread it maps the reply to one of four subclass callbacks: onCancelled, onCancelMo,
 * onCancelFailed or onNetworkError. None of them is called on the REFRESH path.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CancelBookingTask extends AsyncTask<Void, Void, String> {

	int cabType;
	Context context;
	protected String bookingId,deviceId,reasonCustomer,remark,cancelStatus,flag;
	
	public CancelBookingTask(String bookingId,String deviceId,int cabType,String reasonCustomer,String remark,String flag, Context context) {
		this.bookingId = bookingId;
		this.deviceId = deviceId;
		this.reasonCustomer = reasonCustomer;
		this.remark = remark;
		// Stays null until a successful reply sets it to "canceled", so subclasses can read it in
		// their callbacks.
		this.cancelStatus = null;
		this.cabType = cabType;
		this.flag = flag;
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		JSONObject jsonobject = new JSONObject();
	
		try {
			
			jsonobject.put("bookingid", bookingId);
			jsonobject.put("deviceid", deviceId);
			jsonobject.put("cabtype", cabType);
			jsonobject.put("reason_customer",reasonCustomer);
			jsonobject.put("remark",remark);
			jsonobject.put("flag",flag);
	
			System.out.println("ObvaRel Passenger CancelBookingService post params: " +jsonobject);
			
		} catch (JSONException e) {
			
		}
		
		// A JSONException while building is ignored silently, and the request is still sent.
		return new HttpRequest().post(AppConfig.cancelBookingUrl,jsonobject, context,"");
		
	}
	public abstract void onCancelFailed();
	public abstract void onCancelled();
	public abstract void onCancelMo();
	public abstract void onNetworkError();
	
	@Override	
	protected void onPostExecute(String result) {
		
		// the client returns "REFRESH" when the session has expired
		if(result == "REFRESH"){
			Utill.showSessionExpired(context);
		}else if(result != null){
			try{			
				JSONObject jsonobject = new JSONObject(result);				
				String respond = jsonobject.getString("respond");	
				// status is read before respond is checked, so a reply lacking it falls to
				// onCancelFailed even when respond is "Ok". The match on "Ok" is case-sensitive,
				// so "ok" counts as failure.
				String status = jsonobject.getString("status");
				if(respond.equals("Ok")){			
					cancelStatus = "canceled";	
					if(status.equals("MO")){
						onCancelMo();
					}else{
						onCancelled();		
					}
						
				}else{
					onCancelFailed();	
				}		
			}catch(Exception ex){
				onCancelFailed();	
			}			
		}else{
			onNetworkError();	
		}			
		super.onPostExecute(result);
		
			
	}
	
	
	
}
