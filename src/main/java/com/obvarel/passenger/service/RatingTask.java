package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a rating for a booking, and subclasses learn the outcome through onRatingSuccess() or
 * onRatingFailed().
 */
public abstract class RatingTask extends AsyncTask<Void, Void, String> {

	int cabType;
	Context context;
	String bookingId,ratingValue;
	
	public RatingTask(String bookingId,String ratingValue,int cabType, Context context) {
		this.bookingId = bookingId;
		this.cabType = cabType;
		this.ratingValue = ratingValue;
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		JSONObject jsonobject = new JSONObject();
		// A JSONException is swallowed without logging, and the request is sent with the fields
		// set before it.
		try {
			jsonobject.put("bookingid", bookingId);
			jsonobject.put("rvalue", ratingValue);
			jsonobject.put("cabtype", cabType);
			System.out.println("ObvaRel Passenger RatingSerivce post params: " +jsonobject);
			
		} catch (JSONException e) {
			
		}
		
		String respond =  new HttpRequest().post(AppConfig.ratingUrl,jsonobject, context,"");
		return respond;
	}

	public abstract void onRatingSuccess();
	public abstract void onRatingFailed();
	@Override	
	protected void onPostExecute(String result) {	
		System.out.println("ObvaRel Passenger RatingSerivce respond: " +result);

		// the client returns "REFRESH" when the session has expired
		if(result == "REFRESH"){
			Utill.showSessionExpired(context);	
		}else{
			if(result != null){
				try{				
					JSONObject jsonobject = new JSONObject(result);				
					String respond = jsonobject.getString("respond");
									
					// The match is case-sensitive. A reply that lacks "respond" or is not JSON
					// goes to onRatingFailed() through the catch, as does an exception thrown by
					// onRatingSuccess().
					// Any other respond, a refusal, calls onRatingFailed() too.
					if(respond.equals("ok")){			
						onRatingSuccess();	
					}else{
						onRatingFailed();
					}
				
				}catch(Exception ex){					
					onRatingFailed();	
				}
			}
			else{			
				onRatingFailed();	
			}
		}	
						
		super.onPostExecute(result);
		
			
	}
	
	
}
