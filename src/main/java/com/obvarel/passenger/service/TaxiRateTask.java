package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.obvarel.passenger.R;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the fare terms of one taxi type at a location and exposes them as string
 * fields for onSuccess. A REFRESH result only shows the session-expired notice. Otherwise each
 * outcome ends in one callback, and onFailure gets the server's respond text, a fixed JSON error
 * text or the app's no-network string.
 */
public abstract class TaxiRateTask extends AsyncTask<Void, Void, String> {
  int taxiType;
  LatLng location;
  Context context;
  String respond = "";
  /**
   * These stay as the server's unparsed strings and are empty until an OK reply. If capacity is
   * missing, initKm through taxiDescription are already set when onFailure runs.
   */
  protected String initKm = "", perKmCharge = "", fixAmount = "", waitingCharge = "", taxiDescription = "", capacity = "";
  public abstract void onSuccess();

  public abstract void onFailure(String arg);

  public TaxiRateTask(LatLng location, Context context, int taxiType) {
    this.location = location;
    this.context = context;
    this.taxiType = taxiType;
  }

  @Override
  protected String doInBackground(Void... params) {
    JSONObject postdataparams = new JSONObject();
    try {
      postdataparams.put("taxi_type", taxiType);
      // A null location throws here; the catch swallows it, and the post goes out with only
      // taxi_type.
      postdataparams.put("lat", location.latitude);
      postdataparams.put("lon", location.longitude);
      System.out.println("DemoTaxi App GetTaxiRateService postdataparams data: " + postdataparams.toString());
    } catch (Exception e) {

    }

    return new HttpRequest().post(AppConfig.taxiRatesUrl, postdataparams, context, "");
  }

  @Override
  protected void onPostExecute(String result) {
    if (result == "REFRESH") {
      Utill.showSessionExpired(context);
    } else if (result != null) {
      try {
        JSONObject jsonObject = new JSONObject(result);
        respond = jsonObject.getString("respond");
        // Only uppercase OK counts as success, unlike the lowercase ok that PlaceHintsTask checks.
        if (respond.equals("OK")) {
          initKm = jsonObject.getString("initKm");
          perKmCharge = jsonObject.getString("perKmCharge");
          fixAmount = jsonObject.getString("fixAmount");
          waitingCharge = jsonObject.getString("waitingCharge");
          taxiDescription = jsonObject.getString("taxiDescription");
          capacity = jsonObject.getString("capacity");
          onSuccess();
        } else {
          onFailure(respond);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        onFailure("Json Error...");
      }
    } else {
      // A null result is reported through onFailure with the no_network_msg resource, since this
      // task has no onNoNetwork.
      onFailure(context.getString(R.string.no_network_msg));
    }
    super.onPostExecute(result);
  }
}
