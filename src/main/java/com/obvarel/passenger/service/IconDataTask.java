/*
 * Posts the device id to the icon-list endpoint on a background thread. On the UI thread it reads
 * the returned array into BookingDetails records and saves each icon that SessionManager has no
 * record for under that name, or whose stored id differs. Whatever happens, including a null
 * response or a parse failure, it then starts an IconDownloadTask with the same SessionManager, so
 * the download step always follows the list refresh.
 */
package com.obvarel.passenger.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.BookingDetails;
import com.obvarel.passenger.utill.SessionManager;
import com.obvarel.passenger.utill.Utill;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IconDataTask extends AsyncTask<Void, Void, String> {
  Context context;
  /**
   * Filled by refreshDeviceId from Utill just before it is posted.
   */
  String deviceId;
  SessionManager dbHelper;

  public IconDataTask(Context context) {
    this.deviceId = deviceId;
    this.context = context;
    dbHelper = new SessionManager(context);
    Activity activity = (Activity) context;
  }

  @Override
  protected String doInBackground(Void... params) {
    JSONObject postDataParams = new JSONObject();
    try {
      // The id is read here, on the background thread, right before it goes into the post body.
      refreshDeviceId();
      postDataParams.put("deviceid", deviceId);
      System.out.println("DemoTaxi App IconDataDownload post params: " + postDataParams);
    } catch (JSONException e) {
    }
    // A JSON error above is ignored, so the post is still sent even if the body lacks deviceid.
    return new HttpRequest().post(AppConfig.imageLoaderUrl, postDataParams);
  }

  public void refreshDeviceId() {
    this.deviceId = Utill.getDeviceId(context);
  }

  @Override
  protected void onPostExecute(String respond) {
    super.onPostExecute(respond);

    if (respond != null) {
      try {
        JSONObject jsonObject = new JSONObject(respond);
        String josnString = jsonObject.getString("respond");
        // Any respond other than exactly SUCCESS skips the array but still falls through to the
        // download task below.
        if (josnString.equals("SUCCESS")) {
          JSONArray jsonArray = jsonObject.getJSONArray("array");
          for (int i = 0; i < jsonArray.length(); i++) {
            BookingDetails icon = new BookingDetails();
            JSONObject object = jsonArray.getJSONObject(i);
            // BookingDetails fields carry icon data: iconName holds the icon name, iconId the
            // icon id, and iconUrl the decoded URL.
            icon.iconName = object.getString("iconName");
            icon.iconId = object.getString("id");
            String iconUrlEncoded = object.getString("url");
            // The url field arrives URL-encoded: for example, %2F decodes to /, and
            // IconDownloadTask later splits on / to get the file name.
            String iconUrl = URLDecoder.decode(iconUrlEncoded, "UTF-8");
            icon.iconUrl = iconUrl;
            // Store the icon when it is new or its id has changed
            if (dbHelper.getBookingDetails(icon.iconName) == null) {
              dbHelper.saveIcon(icon);
            } else if (!dbHelper.getBookingDetails(icon.iconName).iconId.equals(icon.iconId)) {
              dbHelper.saveIcon(icon);

            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception ee) {
      }
    } else {
      // A null response means the post failed; the user is told, but the download task below still
      // runs on whatever icons are already stored.
      Toast.makeText(context, "Please check your network connection..", Toast.LENGTH_SHORT).show();
    }
    new IconDownloadTask(context, dbHelper).execute();
  }
}
