/*
 * Sends the typed search text and token to the place-hint endpoint and unpacks the returned hints
 * into parallel arrays, one slot per hint, for subclasses to read in onSuccess. Each hint's Flag
 * decides which extra fields are filled: G hints get an id, a source and a session token, while R
 * and F hints get a type. Session expiry, a non-ok reply, parse errors and a null result go to
 * showSessionExpired, onFailure or onNoNetwork.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlaceHintsTask extends AsyncTask<Void, Void, String> {
  /**
   * Parallel arrays indexed by hint position. ids, sources and sessionTokens stay null where the
   * flag is not G, and types stays null unless the flag is R or F. For example, hints flagged G
   * then R give ids = [x, null] and types = [null, y].
   */
  protected String[] names, types, sources, ids, placeIds, titles, sessionTokens, flags;
  protected double[] latitudes, longitudes;

  Context context;
  /**
   * respond holds the reply's status text, which is passed to onFailure when it is not ok.
   */
  String searchText = "", searchToken = "", respond = "";

  public PlaceHintsTask(Context context, String unused, String searchText, String searchToken) {
    this.context = context;
    this.searchText = searchText;
    this.searchToken = searchToken;
  }


  public abstract void onSuccess();

  public abstract void onFailure(String arg);

  public abstract void onNoNetwork();


  @Override
  protected String doInBackground(Void... params) {
    JSONObject postdataparams = new JSONObject();
    try {
      postdataparams.put("SearchText", searchText);
      postdataparams.put("searchToken", searchToken);
      System.out.println("DemoTaxi App GetGooglePlaceHintsService postparams: " + postdataparams.toString());
    } catch (Exception e) {

    }
    return new HttpRequest().post(AppConfig.googlePlaceHintUrl, postdataparams, context, "");
  }

  @Override
  protected void onPostExecute(String result) {
    // When result is the REFRESH literal itself, only the session-expired notice is shown and no
    // callback runs.
    if (result == "REFRESH") {
      Utill.showSessionExpired(context);
    } else if (result != null) {
      try {
        JSONObject jsonObject = new JSONObject(result);
        respond = jsonObject.getString("respond");
        // Only checks that the echoed search text is present
        jsonObject.getString("SearchText");
        // Only lowercase ok counts as success; any other respond value becomes the failure text.
        if (respond.equals("ok")) {
          JSONArray hints = jsonObject.getJSONArray("result");
          // The arrays are sized to the hint count, so an empty result gives zero-length arrays
          // and still calls onSuccess.
          int length = hints.length();
          ids = new String[length];
          placeIds = new String[length];
          titles = new String[length];
          names = new String[length];
          sources = new String[length];
          sessionTokens = new String[length];
          flags = new String[length];
          types = new String[length];
          latitudes = new double[length];
          longitudes = new double[length];

          for (int i = 0; i < length; i++) {
            JSONObject hint = hints.getJSONObject(i);
            placeIds[i] = hint.getString("place_id");
            titles[i] = hint.getString("PlaceTitle");
            names[i] = hint.getString("PlaceName");
            flags[i] = hint.getString("Flag");
            latitudes[i] = hint.getDouble("Lat");
            longitudes[i] = hint.getDouble("Lon");
            if (flags[i].equals("G")) {
              ids[i] = hint.getString("id");
              sources[i] = hint.getString("sourceMap");
              sessionTokens[i] = hint.getString("sessionToken");
            } else if (flags[i].equals("R") || flags[i].equals("F")) {
              types[i] = hint.getString("type");
            }

          }
          onSuccess();
        } else {
          onFailure(respond);
        }
      } catch (JSONException e) {
        // A missing key in any hint aborts the loop, leaving the arrays partly filled, and
        // onFailure gets a fixed text.
        onFailure("Error...");
      }
    } else {
      onNoNetwork();
    }
    super.onPostExecute(result);
  }
}
