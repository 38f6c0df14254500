/*
 * Fetches recent locations and turns the reply, a bare JSON array, into MapUpdater entries in
 * recentLocations before calling onSuccess. The post body always carries an empty mobile value. A
 * REFRESH result shows the session-expired notice and stops; a null result or any parse error ends
 * without a callback.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.MapUpdater;
import com.obvarel.passenger.utill.Utill;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RecentLocationTask extends AsyncTask<Void, Void, String> {
  Context context;
  /**
   * Appended to for each parsed element; subclasses read it from onSuccess.
   */
  protected ArrayList<MapUpdater> recentLocations = new ArrayList<>();
  public abstract void onSuccess();

  public RecentLocationTask(String mobile, Context context) {
    this.context = context;
  }

  @Override
  protected String doInBackground(Void... params) {
    JSONObject postDataParams = new JSONObject();
    try {
      postDataParams.put("mobile", "");
      System.out.println("DemoTaxi App GetRecentLocationServeice post params: " + postDataParams);
    } catch (JSONException e) {
      System.out.println("DemoTaxi App GetRecentLocationServeice post params error: " + e.getMessage());
    }
    return new HttpRequest().post(AppConfig.recentBookingUrl, postDataParams, context, "");
  }

  @Override
  protected void onPostExecute(String respond) {
    super.onPostExecute(respond);
    System.out.println("DemoTaxi App GetRecentLocationServeice respond: " + respond);

    // Matches only the REFRESH literal itself; the return keeps that value from being parsed as
    // JSON.
    if (respond == "REFRESH") {
      System.out.println("DemoTaxi App GetRecentLocationServeice REFRESH: ");
      Utill.showSessionExpired(context);
      return;
    }
    if (respond != null) {
      try {
        // The reply must be a top-level array; an object reply throws and is only logged.
        JSONArray jsonArray = new JSONArray(respond);
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          MapUpdater recentLocation = new MapUpdater();
          // Every element needs all five keys.
          recentLocation.setAddress(jsonObject.getString(AppConfig.addressKey));
          recentLocation.setAddressTitle(jsonObject.getString(AppConfig.addressTitleKey));
          recentLocation.setLatitude(jsonObject.getDouble(AppConfig.latitudeKey));
          recentLocation.setLongitude(jsonObject.getDouble(AppConfig.longitudeKey));
          recentLocation.setFavouriteType(jsonObject.getString(AppConfig.favouriteTypeKey));
          recentLocations.add(recentLocation);
        }
        // Reached only when every element parsed; one bad element leaves the earlier entries in
        // the list and calls nothing.
        onSuccess();
      } catch (JSONException e) {
        e.printStackTrace();
        System.out.println("DemoTaxi App GetRecentLocationServeice error: " + e.getMessage());
      }
    }
  }
}
