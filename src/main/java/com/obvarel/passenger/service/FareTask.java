/*
 * Loads the bill of one finished hire and formats it for display. doInBackground posts the booking
 * ID and cab type to AppConfig.hireBillUrl. When "respond" is "Ok", onPostExecute copies the fare
 * figures and the driver and cab details into protected fields, calls calculateFare to build
 * fareSummary, fareText and totalText, then calls onFareLoaded. Any other outcome, except the
 * session-expired case, ends in onFareError.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

public abstract class FareTask extends AsyncTask<Void, Void, String> {
	
	/**
	 * The server supplies the fare figures; calculateFare only formats them and works out the
	 * extra-km amount.
	 */
	protected int initialKm = 0;
	protected double perKmCharge;//common is distance charge
	protected double waitingPerMinute;
	protected double fixAmount = 0;
	protected double runningKm = 0;
	protected double hireCost;
	protected double discount = 0;
	protected double totalPayable = 0;
	protected String meterOnTime;
	protected String meterOffTime;
	protected double waitingTime;
	protected String waitingTimeText;
	protected double waitingCost;
	protected String paymentType;
	protected String refNo;
	protected String driverId = "";
	protected String pickupAddress = "";
	protected String dropAddress = "";
	protected String driverName = "";
	protected String driverImage = "";
	protected String cabModel = "";
	protected String cabRegNo = "";
	protected float rating = 0;
	
    protected int cabType;
    String bookingId;
    Context context;
    
    protected String fareSummary,fareText,totalText;

    public FareTask(String bookingId, String deviceid, int cabType,Context context) {
        this.bookingId = bookingId;
        this.cabType = cabType;
        this.context=context;
        
        this.initialKm = 0;
        this.runningKm = 0;
        this.fixAmount = 0;
        this.waitingPerMinute = 0;
        this.waitingTime=0;
        // waitingTimeText shows "00:00:00" until a response replaces it.
        this.waitingTimeText="00:00:00";
    }
    
    /**
     * The minimum-charge amount is the server's fixAmount, not perKmCharge times initialKm. Extra
     * km is charged only beyond initialKm: perKmCharge 50, initialKm 2 and runningKm 5.5 give "LKR
     * 50.0 x 3.50 Km = LKR 175.00", with the rate printed as a raw double. totalText is
     * waitingCost plus hireCost, while fareText shows totalPayable as sent.
     */
    public void calculateFare(){
		// Uses the default locale's symbols, so the decimal separator may be a comma on some
		// devices.
		DecimalFormat df = new DecimalFormat("0.00");
		fareSummary ="Minimum Charge  LKR " + perKmCharge + " x " + (initialKm) + " Km = LKR " + df.format(fixAmount);
		if(runningKm > initialKm)
			fareSummary+="\nExtra km Charge  LKR " + perKmCharge + " x " + df.format(runningKm-initialKm) + " Km = LKR "+df.format((runningKm-initialKm)*perKmCharge);
		else
			fareSummary+="\nExtra km Charge  LKR " + perKmCharge + " x " + 0 + " Km = LKR 0.00";
			
		fareSummary+="\nWaiting Charge  LKR " + waitingPerMinute + " x " + waitingTimeText + " = LKR "+df.format(waitingPerMinute*waitingTime);	
		
		double totalfare= waitingCost + hireCost;
		fareText = "LKR "+ df.format(totalPayable);
		totalText = "LKR "+ df.format(totalfare);
    }

    @Override
    protected String doInBackground(Void... arg0) {

        JSONObject jo = new JSONObject();
        try {
            jo.put("bookingid", bookingId);
            jo.put("cabtype", cabType);
            System.out.println("ObvaRel Passenger PaymentSerivce post params: " + jo);
        }catch (JSONException ignore){}

        String result = new HttpRequest().post(AppConfig.hireBillUrl,jo,context,"");
        return result;
    }
    
    
	@Override
	protected void onPostExecute(String result) {
			
		String respond = null;
		// When this branch is taken, the session-expired prompt is shown and neither onFareLoaded
		// nor onFareError runs.
		if(result=="REFRESH"){
			Utill.showSessionExpired(context);
		}else if (result != null) {
			   JSONObject responseJson;
				try {
					responseJson = new JSONObject(result);
					respond = responseJson.getString("respond");
					if (respond.equals("Ok")) {
						JSONObject client = responseJson.getJSONObject("driver");
						JSONObject car = responseJson.getJSONObject("cab");
						initialKm = responseJson.getInt("InitialKm");
						perKmCharge = responseJson.getDouble("PerKMCharge");
						waitingPerMinute = responseJson.getDouble("WaitingPerMinute");
						fixAmount = responseJson.getDouble("FixAmount");
						runningKm = responseJson.getDouble("RunningKM");
						hireCost = responseJson.getDouble("HireCost");
						discount = responseJson.getDouble("Discount");
						totalPayable = responseJson.getDouble("TotalPayable");
						// waitingTime is the number used in the waiting charge; WaitingTime1 is
						// the text shown for it.
						waitingTime = responseJson.getDouble("WaitingTime");
						waitingTimeText=responseJson.getString("WaitingTime1");
						waitingCost = responseJson.getDouble("WaitingCost");
						paymentType = responseJson.getString("PaymentType");
						// The value is not kept, but a reply without PaymentReceive, or without
						// cabno below, throws and ends in onFareError.
						responseJson.getString("PaymentReceive");
						refNo = responseJson.getString("refno");
						meterOnTime=responseJson.getString("MeterONTime");
						meterOffTime=responseJson.getString("MeterOFFTime");
						pickupAddress = responseJson.getString("PickUpAddress");
						dropAddress = responseJson.getString("DropAddress");
						
						driverId = client.getString("DriverID");
						driverName = client.getString("FullName");
						driverImage = client.getString("imgUrl");
						rating = (float)client.getDouble("Rating");
						
						car.getString("cabno");
						cabModel = car.getString("model");
						cabRegNo = car.getString("regno");
						
						// calculateFare runs before onFareLoaded so the subclass finds the text
						// fields already set.
						calculateFare();
						onFareLoaded();
					}else onFareError();
					
				} catch (Exception e) {
					onFareError();
				}			
			
		} else onFareError();
		
		super.onPostExecute(result);
	}
	
	public abstract void onFareLoaded();
	public abstract void onFareError();
	

	
}
