/*
 * Asks AppConfig.rideEstimateUrl for fare estimates between a pickup and a drop point. On an ok
 * reply it stores the cost text, ETA text, distance text and fourteen numbered estimate strings,
 * then calls onEstimateSuccess(). Failures set errorMessage and call onEstimateFailed(). On every
 * outcome, onPostExecute clears AppConfig.isFareEstimating at the end.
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

public abstract class RideEstimateTask extends AsyncTask<Void, Void, String> {

	LatLng pickupLocation, dropLocation;
    protected int cabType;
	Context context;
	protected String apCost,eta,distanceKm;
	protected int duration;
	protected double distance;
	/**
	 * Each starts as "0.0" and keeps that value until an ok reply overwrites it. Key "9" of estAll
	 * has no field here.
	 */
	protected String estimate1="0.0",estimate2="0.0",estimate3="0.0",estimate4="0.0",
			 estimate5="0.0",estimate6="0.0",estimate7="0.0",estimate8="0.0",
			 estimate10="0.0",estimate15="0.0",estimate14="0.0",estimate13="0.0",
			 estimate12="0.0",estimate11="0.0";

	public RideEstimateTask(LatLng pickupLocation, LatLng dropLocation,
			int cabType, Context context,String distanceKm,double distance,int duration) {
		
		this.pickupLocation = pickupLocation;
		this.dropLocation = dropLocation;
		this.cabType = cabType;
		this.context = context;
		this.distance = distance;
		this.duration = duration;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		JSONObject jsonobject = new JSONObject();
		try {
			
			// dropLocation and pickupLocation must be non-null; unlike the booking tasks there is
			// no fallback for a missing drop point.
			jsonobject.put("dLAT", dropLocation.latitude);
			jsonobject.put("dLON", dropLocation.longitude);
			jsonobject.put("pLAT", pickupLocation.latitude);
			jsonobject.put("pLON", pickupLocation.longitude);
			jsonobject.put("cabtype", cabType);
			jsonobject.put("distance", distance);
			jsonobject.put("duration", duration);
			Calendar cal = Calendar.getInstance();			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			jsonobject.put("senttime", sdf.format(cal.getTime()));
			System.out.println("ObvaRel Passenger RideEstimate post params: " +jsonobject);
			
		} catch (JSONException e) {
			System.out.println("ObvaRel Passenger RideEstimate post params error: " +e.getMessage());
		}
		
		return new HttpRequest().post(AppConfig.rideEstimateUrl,jsonobject, context,"");
	}
	
	/**
	 * Set just before onEstimateFailed(): "No Network Found..." for a null reply, "Please try
	 * again..." for any other failure.
	 */
	protected String errorMessage;

	public abstract void onEstimateFailed();
	public abstract void onEstimateSuccess();
	
	@Override	
	protected void onPostExecute(String result) {
		System.out.println("ObvaRel Passenger RideEstimate respond: " +result);
		// the client returns "REFRESH" when the session has expired
		if(result == "REFRESH"){
			System.out.println("ObvaRel Passenger RideEstimate REFRESH: ");
			// No callback runs here, but the flag below is still cleared.
			Utill.showSessionExpired(context);				
		}else {
			if(result != null){
				try{
					JSONObject jsonobject = new JSONObject(result);				
					String respond = jsonobject.getString("respond");
									
					if(respond.equals("ok")){
						
						apCost = jsonobject.getString("apCostTxt");
						eta = jsonobject.getString("ETATxt");
						distanceKm = jsonobject.getString("DistanceKm");		
						
						// Each estAll key maps to the field of the same number, so {"1":"12.50"}
						// gives estimate1 = "12.50". A missing key, including "9", throws into the
						// catch, and the fields assigned before it stay overwritten.
						JSONObject estJson = jsonobject.getJSONObject("estAll");
						estimate1 = estJson.getString("1");				
						estimate2 = estJson.getString("2");	
						estimate3 = estJson.getString("3");	
						estimate4 = estJson.getString("4");	
						estimate5 = estJson.getString("5");	
						estimate6 = estJson.getString("6");	
						estimate7 = estJson.getString("7");	
						estimate8 = estJson.getString("8");	
						estJson.getString("9");
						estimate10 = estJson.getString("10");
						estimate11 = estJson.getString("11");
						estimate12 = estJson.getString("12");
						estimate13 = estJson.getString("13");
						estimate14 = estJson.getString("14");
						estimate15 = estJson.getString("15");
						
						onEstimateSuccess();
					}	
					else{
						errorMessage = "Please try again...";					
						onEstimateFailed();	
					}
				}catch(Exception ex){
					System.out.println("ObvaRel Passenger RideEstimate error: " +ex.getMessage());
					errorMessage = "Please try again...";						
					onEstimateFailed();	
				}
				
			}else{
				errorMessage = "No Network Found...";			
				onEstimateFailed();	
			}	
		}	
		// Cleared after the callback on every path, so code run inside the callback still sees the
		// flag's earlier value.
		AppConfig.isFareEstimating = false;	
		super.onPostExecute(result);
		
			
	}

}
