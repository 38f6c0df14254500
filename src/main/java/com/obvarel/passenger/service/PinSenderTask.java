/*
 * Posts the user's country code, mobile number, name and email to AppConfig.pinRequestUrl in the
 * background and reports the reply through onPinSent or onPinFailure.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.R;
import com.obvarel.passenger.model.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a PIN for the given number. onPinSent runs only when "respond" is exactly "SUCCESS".
 * Any other value is passed to onPinFailure as the message.
 */
public abstract class PinSenderTask extends AsyncTask<Void, Void, String>{

	Context context;
	String countryCode;
	String mobile;
	String name;
	String email;
	/**
	 * Holds the last "respond" value read, so subclasses and classes in this package can see the
	 * server's text.
	 */
	String respondText ="";
	public PinSenderTask(Context context, String countryCode,String mobile,String name,String email) {
		super();
		this.context = context;
		this.countryCode = countryCode;
		this.mobile = mobile;
		this.name = name;
		this.email = email;
	}
	
	public abstract void onPinSent();
	public abstract void onPinFailure(String msg);

	@Override
	protected String doInBackground(Void... param) {
		
		JSONObject json = new JSONObject();
		 
		try {
			json.put("countrycode", countryCode);
			json.put("mobile", mobile);
			json.put("name", name);
			json.put("email", email);
			
			System.out.println("ObvaRel Passenger PinSenderService postdataparams data: " + json.toString());
			
		} catch (Exception e) {
			// A failure while building the body is only printed; the request is still sent with
			// whatever keys were added.
			System.out.println("ObvaRel Passenger PinSenderService postdataparams error: " + e.getMessage());
		}    
		
	     // Uses the post overload without a context, unlike the other service tasks here.
	     return new HttpRequest().post(AppConfig.pinRequestUrl,json);
	}
	 
	@Override
	protected void onPostExecute(String result) {
		 System.out.println("ObvaRel Passenger PinSenderService respond: " + result);
		 // A null result is reported with R.string.no_network_msg; a reply that is not JSON or
		 // lacks "respond" is reported as "Error...".
		 if(result != null){ 
		    try {
		    	JSONObject jobj = new JSONObject(result);
		    	respondText = jobj.getString("respond");
		    	 System.out.println("ObvaRel Passenger PinSenderService responseResult: " + respondText);
		    	if(respondText.equals("SUCCESS"))
		    		onPinSent();
		    	else onPinFailure(respondText);
		   	} catch (JSONException e) {
				System.out.println("ObvaRel Passenger PinSenderService respond error: " + e.getMessage());
				e.printStackTrace();
				onPinFailure("Error...");
			} 
		 }else
			 onPinFailure(context.getString(R.string.no_network_msg));
		   super.onPostExecute(result);
	}
}
