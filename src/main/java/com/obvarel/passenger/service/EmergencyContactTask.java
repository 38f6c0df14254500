/*
 * Posts one emergency-contact change (flag, name, mobile) to the emergency-contact endpoint on a
 * background thread. The reply is handled on the main thread, where its respond and remark strings
 * pick one of five abstract callbacks that a subclass implements. A "REFRESH" result shows the
 * session-expired handling, and a null result is reported as a network error.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.R;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EmergencyContactTask extends AsyncTask<Void, Void, String> {
    /**
     * Both start as empty strings and are filled from the reply in onPostExecute.
     */
    String respond = "", remark = "";
    String flag, name, mobile;
    Context context;
    public EmergencyContactTask(Context context, String url1, String flag, String name, String mobile) {
        this.context = context;
        this.flag = flag;
        this.name = name;
        this.mobile = mobile;
    }

    public abstract void onSaveOne();
    public abstract void onDeleteOne();
    public abstract void onSaveTwo();
    public abstract void onDeleteTwo();
    public abstract void onError(String errorMsg);

    @Override
    protected String doInBackground(Void... params) {
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("flag", flag);
            postparams.put("name", name);
            postparams.put("mobile", mobile);
            System.out.println("Acme Rider EmergencyContactService postdataparams data: "+postparams.toString());
        } catch (Exception e) {}
        // Runs on the background thread. The returned response text is what onPostExecute
        // receives.
        return new HttpRequest().post(AppConfig.emergencyContactUrl, postparams, context, "");
    }
    @Override
    protected void onPostExecute(String result) {
        // A "REFRESH" result goes to the session-expired handling, and no callback runs.
        if (result == "REFRESH") {
            Utill.showSessionExpired(context);
        } else {
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    respond = jsonObj.getString("respond");
                    remark = jsonObj.getString("remark");
                    // Only respond "ok" reaches the remark check, and a remark outside the four
                    // listed values then fires no callback. Example: respond "ok" with remark
                    // "2-delete" calls onDeleteTwo, while respond "denied" calls
                    // onError("denied").
                    if(respond.equals("ok")){
                        if(remark.equals("1-save"))
                            onSaveOne();
                        else if(remark.equals("2-save"))
                            onSaveTwo();
                        else if(remark.equals("1-delete"))
                            onDeleteOne();
                        else if(remark.equals("2-delete"))
                            onDeleteTwo();
                    }else
                        onError(respond);
                } catch (JSONException e) {
                    // Besides malformed text, a reply missing the respond or remark key also lands
                    // here, because getString throws JSONException for an absent key.
                    onError("Json Error...");
                }
            } else {
                // A null result is reported with the app's no-network string.
                onError(context.getString(R.string.no_network_msg));
            }
        }
        super.onPostExecute(result);
    }
}
