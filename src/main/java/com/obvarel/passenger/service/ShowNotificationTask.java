/*
 * Fetches the launch popup from the launch-message endpoint and, on an OK reply, fills the popup
 * fields and calls onPopupReady. Every other outcome calls nothing.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.Utill;

import java.net.URLDecoder;

import org.json.JSONObject;

public abstract class ShowNotificationTask extends AsyncTask<Void, Void, String> {

    Context context;

    public abstract void onPopupReady();

    protected String showPopup="";
    protected String popupType="";
    protected String popupTitle="";
    protected String popupMessage="";
    protected String popupImage="";
    protected String notificationId="";

    /**
     * The message argument is ignored.
     */
    public ShowNotificationTask(Context applicationContext, String message) {
        this.context=applicationContext;
    }

    @Override
    protected String doInBackground(Void... voids) {

        JSONObject postdataparams = new JSONObject();
        try {
            // os is sent as the number 2, not as a string.
            postdataparams.put("os", 2);
            postdataparams.put("flag", "B");
            System.out.println("DemoRide Client ShowNotification postparams: "+postdataparams);
        }
        catch (Exception e)
        {
            System.out.println("DemoRide Client ShowNotification postparams error: "+e.getMessage());
        }
        HttpRequest req=new HttpRequest();
        return req.post(AppConfig.launchMessageUrl,postdataparams,context,"");
    }

    @Override
    protected void onPostExecute(String respond) {

        System.out.println("DemoRide Client ShowNotification respond: "+respond);

        // The == matches only the same REFRESH string object. That path shows the session-expired
        // prompt without calling onPopupReady.
        if(respond=="REFRESH") {
            System.out.println("DemoRide Client ShowNotification REFRESH: ");
            Utill.showSessionExpired(context);
        }
        else if(respond != null) {
            try {
                JSONObject jsonObject=new JSONObject(respond);

                String res=jsonObject.getString("respond");
                // The comparison expects upper-case "OK". Any other value leaves the fields empty
                // and calls nothing.
                if(res.equals("OK")) {

                    showPopup = jsonObject.getString("is_show_popup");
                    popupType = jsonObject.getString("popup_type");

                    popupMessage = jsonObject.getString("popup_Message");
                    popupTitle = jsonObject.getString("popup_title");
                    popupImage = jsonObject.getString("popup_image");
                    notificationId = jsonObject.getString("id");

                    // Decoding turns percent escapes and '+' into characters; for example,
                    // "a%2Fb+c" becomes "a/b c".
                    popupImage= URLDecoder.decode(popupImage, "UTF-8");
                    System.out.println("DemoRide Client ShowNotification url: "+popupImage);

                    onPopupReady();
                }
            } catch (Exception e) {
                // The whole reply is logged. Fields assigned before the failure keep their values,
                // and onPopupReady is not called.
                System.out.println("DemoRide Client ShowNotification exp: "+respond);
            }
        }
        super.onPostExecute(respond);
    }

}
