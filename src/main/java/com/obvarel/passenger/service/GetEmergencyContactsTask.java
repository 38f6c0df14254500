/*
 * Requests the rider's two stored emergency contacts on a background thread, with a request body
 * that carries only an empty client_mobile value. On an "ok" reply, the main thread copies both
 * names and phones into protected fields and then calls onSuccess. An expired session, JSON
 * errors, other respond values and a null reply each take a separate path.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.R;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetEmergencyContactsTask extends AsyncTask<Void, Void, String> {
    String respond = "";
    /**
     * These are set only when respond is "ok" and otherwise keep their empty-string defaults, so
     * subclasses should read them inside onSuccess.
     */
    protected String firstContactName = "", firstContactPhone = "", secondContactName = "", secondContactPhone = "";
    Context context;

    public GetEmergencyContactsTask(Context context, String url1) {
        this.context = context;
    }

    public abstract void onSuccess();
    public abstract void onError(String errorMsg);
    public abstract void onRespondFailed(String errorMsg);

    @Override
    protected String doInBackground(Void... params) {
        JSONObject postparams = new JSONObject();
        try {
            // The key is always sent with an empty value.
            postparams.put("client_mobile", "");
            System.out.println("Acme Rider GetEmergencyContacts postdataparams data: "+postparams.toString());
        } catch (Exception e) {
            System.out.println("Acme Rider GetEmergencyContacts postdataparams error: "+e.getMessage());
        }
        return new HttpRequest().post(AppConfig.getEmergencyContactsUrl, postparams, context, "");
    }
    @Override
    protected void onPostExecute(String result) {
        System.out.println("Acme Rider GetEmergencyContacts respond: "+result);
        // A "REFRESH" result shows the session-expired handling and skips every callback.
        if (result == "REFRESH"){
            System.out.println("Acme Rider GetEmergencyContacts REFRESH: ");
            Utill.showSessionExpired(context);
        } else {
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    respond = jsonObj.getString("respond");
                    System.out.println("Acme Rider GetEmergencyContacts responseResult: "+respond);
                    // All four name and phone keys are required. A missing one throws and goes to
                    // onError after any earlier fields have already been assigned.
                    if(respond.equals("ok")){
                        firstContactName = jsonObj.getString("name1");
                        firstContactPhone = jsonObj.getString("phone1");
                        secondContactName = jsonObj.getString("name2");
                        secondContactPhone = jsonObj.getString("phone2");
                        onSuccess();
                    }else {
                        // Any respond other than "ok" is passed through verbatim. This is kept
                        // separate from onError, which covers parse and network failures.
                        onRespondFailed(respond);
                    }
                } catch (JSONException e) {
                    System.out.println("Acme Rider GetEmergencyContacts respond error: "+e.getMessage());
                    onError("Json Error...");
                }
            } else {
                // A null result gets the app's no-network string.
                onError(context.getString(R.string.no_network_msg));
            }
        }
    }
}
