/*
 * Logs a passenger in by posting the mobile, password, device id, location, and the app and OS
 * versions, then acts on the reply's respond field on the UI thread. On SUCCESS it saves the
 * mobile and credentials in SessionManager, writes the profile into an encrypted preference store,
 * and inserts or updates the local client record. It then collects any packages and calls
 * onPackagesLoaded or onNoPackages. PF opens PINSenderActivity and finishes the activity; any
 * other value counts as a rejection.
 */
package com.obvarel.passenger.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.obvarel.passenger.PINSenderActivity;
import com.obvarel.passenger.model.AddressInfo;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.SessionManager;
import com.obvarel.passenger.utill.Utill;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PasswordLoginTask extends AsyncTask<Void, Void, String> {
  /**
   * Sent as LAT and LON in the post body.
   */
  double latitude = 0, longitude = 0;
  SessionManager dbHelper;
  /**
   * Filled only on SUCCESS with a non-empty package array, before onPackagesLoaded is called;
   * subclasses read it there.
   */
  protected List<AddressInfo> packages;
  ProgressDialog progressDialog;
  Activity activity;
  String deviceId;
  protected String mobile;
  String password;
  Context context;

  /**
   * Encrypted store for the client profile, opened in onPostExecute on SUCCESS.
   */
  SharedPreferences prefs;

  public PasswordLoginTask(String username, String password, String deviceId, Context context, ProgressDialog progressDialog, Activity activity, double latitude, double longitude) {
    this.password = password;
    this.mobile = username;
    this.deviceId = deviceId;
    this.context = context;
    this.progressDialog = progressDialog;
    this.dbHelper = new SessionManager(context);
    this.activity = activity;
    this.latitude = latitude;
    this.longitude = longitude;
    packages = new ArrayList<>();
  }

  @Override
  protected String doInBackground(Void... params) {
    JSONObject postDataParams = new JSONObject();
    try {
      // Replaces the deviceId given to the constructor with Utill's value, so both the post and
      // the later saveCredentials use it.
      refreshDeviceId();
      postDataParams.put("password", password);
      postDataParams.put("mobile", mobile);
      postDataParams.put("deviceid", deviceId);
      postDataParams.put("LAT", latitude);
      postDataParams.put("LON", longitude);
      postDataParams.put("VCode", Utill.getVersionCode(context));
      postDataParams.put("OSVersion", Utill.getOsVersion());

    } catch (JSONException e) {
    }
    // A JSON error while building the body is ignored, and the post is sent with whatever keys
    // were added.
    return new HttpRequest().post(AppConfig.passwordLoginUrl, postDataParams);
  }

  public void refreshDeviceId() {
    this.deviceId = Utill.getDeviceId(context);
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);

    if (result != null) {
      try {
        JSONObject jsonObject = new JSONObject(result);
        final String respond = jsonObject.getString("respond");
        if (respond.equals("SUCCESS")) {
          dbHelper.saveString(SessionManager.mobileKey, mobile);
          // loginResult becomes 1 on success and 0 on rejection; the "PF" path leaves it
          // unchanged.
          AppConfig.loginResult = 1;
          // Uses the deviceId refreshed in doInBackground, not the constructor argument.
          dbHelper.saveCredentials(deviceId, password, mobile, context);
          // getString throws if name, email or title is missing. Control then jumps to the
          // JSONException handler after loginResult and the credentials have already been saved.
          String name = jsonObject.getString("name");
          String email = jsonObject.getString("email");
          String title = jsonObject.getString("title");

          // Failures here are only printed; a store left unopened is then opened anew through
          // SecurePrefs, so prefs.edit() below has one.
          String keyAlias = null;
          try {
            keyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
          } catch (GeneralSecurityException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
          try {
            prefs = EncryptedSharedPreferences.create(
                    AppConfig.userDataKey,
                    keyAlias,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
          } catch (GeneralSecurityException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
          if (prefs == null) prefs = SecurePrefs.open(context);

          SharedPreferences.Editor editor = prefs.edit();

          editor.putString(AppConfig.clientNameKey, name);
          // The stored profile mobile comes from the reply, while SessionManager is keyed by the
          // mobile the user typed.
          editor.putString(AppConfig.clientMobileKey, jsonObject.getString("mobile"));
          editor.putString(AppConfig.titleKey, title);
          editor.putString(AppConfig.emailKey, email);
          // isRegistered chooses between creating the local client row, with password and device
          // id, and updating only name, email, mobile and title.
          if (!dbHelper.isRegistered(mobile)) {
            dbHelper.insertClient(name, title, password, deviceId, mobile, email);
          } else {
            dbHelper.updateClient(name, email, mobile, title);
          }

          // A missing package key throws here, after the editor calls but before commit, so none
          // of those profile writes are saved.
          JSONArray jsonArray = jsonObject.getJSONArray("package");
          if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
              AddressInfo addressInfo = new AddressInfo();
              JSONObject object = jsonArray.getJSONObject(i);
              // AddressInfo fields carry package data: packageId holds PID, and the string fields
              // hold amount, cab type, type, description and exceeding text, in that order.
              addressInfo.packageId = object.getInt("PID");
              addressInfo.amount = object.getString("PAmount");
              addressInfo.cabType = object.getString("CabType");
              addressInfo.packageType = object.getString("PType");
              addressInfo.description = object.getString("PDescription");
              addressInfo.exceedingText = object.getString("ExceedingText");
              packages.add(addressInfo);
            }
            // onPackagesLoaded runs before isClientLoggedInKey is committed, whereas onNoPackages
            // runs after the commit.
            onPackagesLoaded();
            editor.putBoolean(AppConfig.isClientLoggedInKey, true);
            editor.commit();
          } else {
            editor.putBoolean(AppConfig.isClientLoggedInKey, true);
            editor.commit();
            onNoPackages();
          }
        } else if (respond.equals("PF")) {
          // Passes the mobile and a FROM marker of LR to PINSenderActivity.
          Intent intent = new Intent(context, PINSenderActivity.class);
          intent.putExtra("MOBILE", mobile);
          intent.putExtra("FROM", "LR");
          // NEW_TASK lets startActivity work even when context is not an Activity context.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
          // Finishes the activity passed in, which need not be the same object as context.
          activity.finish();
        } else {
          AppConfig.loginResult = 0;
          Toast.makeText(context, "Invalid Username or Password..!", Toast.LENGTH_SHORT).show();
          // Success and "PF" leave the dialog to the callbacks or the
          // next screen.
          progressDialog.dismiss();
        }
      } catch (JSONException e) {
        // A JSON error is only printed, with no toast or callback; the dialog is closed.
        e.printStackTrace();
        progressDialog.dismiss();
      }
    } else {
      // A null result shows a toast and closes the dialog.
      Toast.makeText(context, "Please check your network connection..", Toast.LENGTH_SHORT).show();
      progressDialog.dismiss();
    }
  }

  /**
   * Called on SUCCESS when the package array is empty, with packages still empty and the progress
   * dialog still showing.
   */
  public abstract void onNoPackages();

  public abstract void onPackagesLoaded();
}
