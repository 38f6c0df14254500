/*
 * Receives the SMS Retriever broadcast from Google Play services, pulls a four-character code out
 * of the message, stores it in AppConfig.receivedOtp and re-sends it inside the app as
 * ACTION_SMS_RECEIVED with the extra SMSBODY.
 */
package com.obvarel.passenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.obvarel.passenger.model.AppConfig;

public class SmsReceiverViaGoogle extends BroadcastReceiver {

	private static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only a SUCCESS status is handled; any other status code ends without storing or
		// broadcasting anything.
		if (SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
		    Bundle extras = intent.getExtras();
		    Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

		    switch (status.getStatusCode()) {
		        case CommonStatusCodes.SUCCESS:
		            // Get SMS message contents
		            String fullMessage = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
		            // Extract one-time code from the message and broadcast it to the app.
		            String	otp =extractCode(fullMessage);
		              // otp is also kept in AppConfig.receivedOtp. It is null when the message has
		              // no ':'.
		              AppConfig.receivedOtp=otp;

		              Intent in = new Intent();
		              in.setAction("com.obvarel.passenger.ACTION_SMS_RECEIVED");
		              in.putExtra("SMSBODY", otp);
		              context.sendBroadcast(in);
		            break;
		    }
		}
		
		
	}
	/**
	 * Takes the four characters that start two places after the first ':', skipping the colon and
	 * one more character; for "Code: 1234", ':' is at 4, and characters 6 to 9 give "1234".
	 */
	private String extractCode(String message) {
		int index=message.indexOf(":");
		String otp=null;
		if(index!=-1) {
		otp=message.substring(index+2, index+6);
		}
		return otp;
		
	}
}
