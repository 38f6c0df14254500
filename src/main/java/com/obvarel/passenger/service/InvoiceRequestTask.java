/*
 * Sends the booking id, mobile number and cab type to the invoice email endpoint and maps the
 * reply's respond field onto the subclass callbacks.
 */
package com.obvarel.passenger.service;

import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to email the invoice for a booking. Uses the two-argument post, so no
 * Context is needed.
 */
public abstract class InvoiceRequestTask extends AsyncTask<Void, Void, String> {
  String bookingId;
  String mobile;
  int cabType;
  public abstract void onSuccess();
  public abstract void onFailure(String arg);

  public InvoiceRequestTask(String mobile, String bookingId, int cabType) {
    this.bookingId = bookingId;
    this.mobile = mobile;
    this.cabType = cabType;
  }

  @Override
  protected String doInBackground(Void... params) {
    JSONObject postDataParams = new JSONObject();
    try {
      postDataParams.put("bookingid", bookingId);
      postDataParams.put("mobile", mobile);
      postDataParams.put("cabtype", cabType);
      System.out.println("DemoTaxi App requestInvoice post params: " + postDataParams);
    } catch (JSONException e) {
      System.out.println("DemoTaxi App requestInvoice post params error: " + e.getMessage());
    }
    // A JSON error while building the body is only printed; the post is sent regardless.
    return new HttpRequest().post(AppConfig.sendInvoiceEmailUrl, postDataParams);
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    System.out.println("DemoTaxi App requestInvoice respond: " + result);
    if (result != null) {
      try {
        JSONObject jsonObject = new JSONObject(result);
        String respond = jsonObject.getString("respond");
        // Only the exact string Ok counts as success; any other value, such as an error text, is
        // passed to onFailure.
        if (respond.equals("Ok")) {
          onSuccess();
        } else {
          onFailure(respond);
        }
      } catch (Exception e) {
        System.out.println("DemoTaxi App requestInvoice error: " + e.getMessage());
      }
    }
  }
}
