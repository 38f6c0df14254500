/*
 * Fetches the promo codes for a client mobile, booking type and cab type from
 * AppConfig.validPromoCodesUrl. On success it fills promos with one ListResponse per entry and
 * then calls onLoaded(); any failure calls onError().
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.ListResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PromoListTask extends AsyncTask<Void, Void, String> {
	int cabType;
	String mobile, bookingType;
	Context context;
	/**
	 * Filled only by onPostExecute; subclasses read it in onLoaded().
	 */
	protected List<ListResponse> promos = new ArrayList<ListResponse>();

	public PromoListTask(Context context,String mobile, String bookingType,String voucherNo,int cabType) {
		this.mobile= mobile;
		this.bookingType = bookingType;
		this.cabType = cabType;
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("ClientMobile",mobile);
			jsonobject.put("CabType",cabType);
			jsonobject.put("BType",bookingType);
			Calendar cal = Calendar.getInstance();
			// BTime is put as the current Date object itself, not formatted like the other tasks'
			// senttime.
			jsonobject.put("BTime",cal.getTime());
			
			System.out.println("ObvaRel Passenger PromoListService post params: " +jsonobject);
			
		} catch (JSONException e) {
			System.out.println("ObvaRel Passenger PromoListService post params error: " +e.getMessage());
		}
		String respond =  new HttpRequest().post(AppConfig.validPromoCodesUrl,jsonobject, context,"");		
		
		return respond;
	}

	public abstract void onLoaded();
	public abstract void onError();
	
	@Override	
	protected void onPostExecute(String result) {	
		System.out.println("ObvaRel Passenger PromoListService respond: " +result);
		
		// There is no REFRESH check here, so a "REFRESH" reply fails JSON parsing and ends in
		// onError(), as a null reply does.
		if(result != null){
			try{
				
				JSONObject jsonobject = new JSONObject(result);				
				JSONArray jsonArray = jsonobject.getJSONArray("PCodes");
				
				// An empty PCodes array still reaches onLoaded() with an empty list. If an entry
				// lacks a field, the entries before it stay in promos and onError() is called.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = jsonArray.getJSONObject(i);
								
					ListResponse to = new ListResponse();
					// The mapping crosses names: PCodeTitle goes to description and
					// PCodeDescription goes to code.
					to.name = jobj.getString("PCode");
					to.description = jobj.getString("PCodeTitle");
					to.code = jobj.getString("PCodeDescription");
					// the image is read but not kept
					jobj.getString("PCodeImage");
					to.items = jobj.getJSONArray("TaxiTypes");
					promos.add(to);
				}
				onLoaded();
				
			}catch(Exception ex){
				onError();
				System.out.println("ObvaRel Passenger PromoListService error: " +ex.getMessage());
			}
		}
		else {
			onError();	
		}		
						
		super.onPostExecute(result);
		
			
	}
	
}
