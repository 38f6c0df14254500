package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the imei to the payment-init endpoint. When the reply's response field is Ok, it stores
 * the payment page url and the callback url in protected fields and then calls onSuccess.
 */
public abstract class PaymentInitTask extends AsyncTask<Void, Void, String> {
  /**
   * Stays empty until an Ok reply arrives; subclasses should read it and callbackUrl inside
   * onSuccess.
   */
  protected String paymentPageUrl = "";
  String imei;
  Context context;
  protected String callbackUrl = "";

  public PaymentInitTask(String unused, String imei, Context context) {
    this.imei = imei;
    this.context = context;
  }

  public abstract void onSuccess();

  @Override
  protected String doInBackground(Void... params) {
    JSONObject postDataParams = new JSONObject();
    try {
      postDataParams.put("imei", imei);
      System.out.println("DemoTaxi App WebPaymentInitService post params: " + postDataParams);
    } catch (JSONException e) {
      System.out.println("DemoTaxi App WebPaymentInitService post params error: " + e.getMessage());
    }
    // Uses the four-argument post, passing the context and an empty last argument.
    return new HttpRequest().post(AppConfig.pcwPaymentInitUrl, postDataParams, context, "");
  }

  @Override
  protected void onPostExecute(String string) {
    super.onPostExecute(string);
    System.out.println("DemoTaxi App WebPaymentInitService respond: " + string);
    if (string != null) {
      try {
        JSONObject jsonObject = new JSONObject(string);
        // This task checks the key response, where other tasks check respond. A non-Ok value, a
        // null result or a parse error calls nothing.
        if (jsonObject.getString("response").equals("Ok")) {
          paymentPageUrl = jsonObject.getString("PaymentPageUrl");
          callbackUrl = jsonObject.getString("callbackUrl");
          onSuccess();
        }
      } catch (Exception e) {
        System.out.println("DemoTaxi App WebPaymentInitService error: " + e.getMessage());
      }
    }
  }
}
