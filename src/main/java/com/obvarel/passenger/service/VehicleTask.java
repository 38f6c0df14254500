/*
 * Requests the free taxis of a cab type near a pickup point and turns the reply, a JSON array of
 * positions with headings, into Coordinates in vehicles. After parsing it calls onVehiclesFound
 * when at least one vehicle came back and onNoVehicles when the array was empty. A REFRESH result
 * shows the session-expired notice, and a null result or any parse error calls neither callback.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.Coordinates;
import com.obvarel.passenger.utill.Utill;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VehicleTask extends AsyncTask<String, Void, String> {
  /**
   * Filled in reply order; subclasses read it from onVehiclesFound.
   */
  protected List<Coordinates> vehicles = new ArrayList<>();
  public abstract void onVehiclesFound();
  protected int type;
  String deviceId;
  Context context;
  public abstract void onNoVehicles();
  double pickupLat, pickupLng;

  /**
   * pickupPoint must be non-null, since its coordinates are copied here.
   */
  public VehicleTask(LatLng pickupPoint, int cabType, String deviceId, Context context) {
    type = cabType;
    pickupLat = pickupPoint.latitude;
    pickupLng = pickupPoint.longitude;
    this.deviceId = deviceId;
    this.context = context;
  }

  @Override
  protected String doInBackground(String... params) {

    JSONObject postDataParams = new JSONObject();
    try {
      postDataParams.put("type", type);
      postDataParams.put("deviceid", deviceId);
      postDataParams.put("pickuplng", pickupLng);
      postDataParams.put("pickuplat", pickupLat);
      System.out.println("DemoTaxi App VehicleService post params: " + postDataParams);
    } catch (JSONException e) {
      System.out.println("DemoTaxi App VehicleService post params error: " + e.getMessage());
    }
    return new HttpRequest().post(AppConfig.freeTaxiesUrl, postDataParams, context, "");
  }

  @Override
  protected void onPostExecute(String result) {
    System.out.println("DemoTaxi App VehicleService respond: " + result);
    if (result == "REFRESH") {
      System.out.println("DemoTaxi App VehicleService REFRESH: ");
      Utill.showSessionExpired(context);
    } else if (result != null) {
      Log.i("tttt active", result);
      try {
        // An element missing lat, lng or heading throws, and the catch-all means neither callback
        // runs; vehicles keeps the entries parsed before it.
        JSONArray taxies = new JSONArray(result);
        for (int i = 0; i < taxies.length(); i++) {
          JSONObject taxy = taxies.getJSONObject(i);

          Coordinates vehicle = new Coordinates();
          vehicle.latitude = taxy.getDouble("lat");
          vehicle.longitude = taxy.getDouble("lng");
          vehicle.heading = taxy.getDouble("heading");
          vehicles.add(vehicle);
        }
        // An empty array [] gives size 0 and so leads to onNoVehicles.
        if (vehicles.size() > 0) {
          onVehiclesFound();
        } else {
          onNoVehicles();
        }

      } catch (Exception e) {
        System.out.println("DemoTaxi App VehicleService error: " + e.getMessage());
      }
    }
    super.onPostExecute(result);
  }
}
