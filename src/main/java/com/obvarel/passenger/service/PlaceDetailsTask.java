/*
 * Looks up a place by its id through the server, sending the os, session token and source with it,
 * and hands the formatted address and coordinates to subclasses. onPostExecute picks one of three
 * callbacks: onNoNetwork for a null result, onFailure for a parse error or an empty address, and
 * onSuccess otherwise.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlaceDetailsTask extends AsyncTask<Void, Void, String> {
  String placeId, os, sessionToken, source;
  /**
   * These are set before any callback runs. On a parse error they keep whatever was read so far:
   * for example, the address may be set while the coordinates are still 0.
   */
  protected String address = "";
  protected double latitude = 0, longitude = 0;
  Context context;

  public PlaceDetailsTask(Context context, String placeId, String placeName, String os, String sessionToken, String source) {
    this.context = context;
    this.placeId = placeId;
    this.os = os;
    this.sessionToken = sessionToken;
    this.source = source;
  }

  public abstract void onFailure(String arg);

  public abstract void onSuccess();


  public abstract void onNoNetwork();


  @Override
  protected String doInBackground(Void... params) {
    JSONObject postdataparams = new JSONObject();
    try {
      postdataparams.put("placeID", placeId);
      postdataparams.put("os", os);
      postdataparams.put("sessionToken", sessionToken);
      postdataparams.put("source", source);

      System.out.println("DemoTaxi App GetPlaceDetailsService postdataparams data: " + postdataparams.toString());

    } catch (Exception e) {
      System.out.println("DemoTaxi App GetPlaceDetailsService postdataparams error: " + e.getMessage());
    }

    return new HttpRequest().post(AppConfig.placeDetailUrl, postdataparams, context, "");
  }

  @Override
  protected void onPostExecute(String result) {
    System.out.println("DemoTaxi App GetPlaceDetailsService respond: " + result);
    if (result != null) {
      try {
        JSONObject jsonObject = new JSONObject(result);
        address = jsonObject.getString("formatted_address");
        latitude = jsonObject.getDouble("lat");
        longitude = jsonObject.getDouble("lon");
        // The address is checked only after lat and lon are parsed, so a reply missing lat goes to
        // the JSON handler even when it has an address.
        if (!address.equals("") && address != null) {
          onSuccess();
        } else {
          onFailure("Address empty...");
        }
      } catch (JSONException e) {
        System.out.println("DemoTaxi App GetPlaceDetailsService respond error: " + e.getMessage());
        e.printStackTrace();
        onFailure(e.getMessage());
      }
    } else {
      onNoNetwork();
    }
    // super is called after the callbacks here; AsyncTask's own onPostExecute does nothing, so the
    // order has no effect.
    super.onPostExecute(result);
  }
}
