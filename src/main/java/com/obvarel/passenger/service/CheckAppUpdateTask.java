/*
 * Sends the OS version, the app version code and the source "android" to the update-check
 * endpoint, then turns the reply into four protected strings for the subclass. Each reply leads to
 * onSuccess, onError or onNoNetwork, except REFRESH, which only shows the session-expired prompt.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import org.json.JSONObject;

public abstract class CheckAppUpdateTask extends AsyncTask<Void, Void, String> {

    Context context;

    protected String needUpdate="";
    protected String updateFlag="";
    protected String updateHeader="";
    protected String updateMessage="";

    public abstract void onSuccess();
    public abstract void onError();
    public abstract void onNoNetwork();

    /**
     * The message argument is ignored.
     */
    public CheckAppUpdateTask(Context context,String message) {
        this.context=context;
    }

    @Override
    protected String doInBackground(Void... voids) {

        JSONObject postdataparams = new JSONObject();
        try {
            postdataparams.put("OSVersion", Utill.getOsVersion());
            postdataparams.put("VCode", Utill.getVersionCode(context));
            postdataparams.put("source", "android");

            System.out.println("DemoRide Client CheckAppUpdateService postparams: "+postdataparams);
        }
        catch (Exception e)
        {
            // If building the parameters fails, the request is still sent with whichever fields
            // were already added.
            System.out.println("DemoRide Client CheckAppUpdateService postparams error: "+e.getMessage());
        }
        HttpRequest req=new HttpRequest();
        return req.post(AppConfig.checkAppUpdateUrl,postdataparams,context,"");
    }

    @Override
    protected void onPostExecute(String respond) {

        System.out.println("DemoRide Client CheckAppUpdateService respond: "+respond);

        // The == matches only the same REFRESH string object. In that case no callback runs.
        if(respond=="REFRESH") {
            System.out.println("DemoRide Client CheckAppUpdateService REFRESH: ");
            Utill.showSessionExpired(context);
        }
        else if(respond!=null) {
            try {
                JSONObject jsonObject=new JSONObject(respond);

                String res=jsonObject.getString("respond");
                // The comparison is case-sensitive. Any respond value other than "Ok" goes to
                // onError.
                if(res.equals("Ok")) {
                    needUpdate=jsonObject.getString("isNeedToUpdate");
                    updateFlag=jsonObject.getString("flag");
                    // Header and body are read only when isNeedToUpdate is "Y". For any other
                    // value they stay empty strings.
                    if(needUpdate.equals("Y")) {
                        updateHeader=jsonObject.getString("msg_header");
                        updateMessage=jsonObject.getString("msg_body");
                    }
                    // onSuccess runs inside the try, so an exception it throws also triggers
                    // onError afterwards.
                    onSuccess();
                }
                else {
                    onError();
                }
            } catch (Exception e) {
                // A missing key or a non-JSON reply lands here and reports onError, not
                // onNoNetwork.
                System.out.println("DemoRide Client CheckAppUpdateService error: "+e.getMessage());
                onError();
            }
        }
        else
        {
            // A null reply is treated as no network.
            onNoNetwork();
        }
        super.onPostExecute(respond);
    }

}
