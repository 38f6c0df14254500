/*
 * Asks the guidelines endpoint for image entries matching the OS string given to the constructor,
 * then builds guideUrls from the relative URLs in the reply. On a completed parse, onSuccess sees
 * at least one element; a null reply or any parse error calls onFailure.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CovidGuideListTask extends AsyncTask<Void, Void, String> {
    Context context;

    /**
     * The array starts empty. After onSuccess it has one element per image, or a single empty
     * string when the image list is empty.
     */
    protected String[] guideUrls=new String[0];
    String os;

    public abstract void onSuccess();
    public abstract void onFailure();

    public CovidGuideListTask(Context context,String message) {
        // The constructor's message argument is what gets sent as the os value.
        os=message;
        this.context=context;
    }

    @Override
    protected String doInBackground(Void... voids) {

        JSONObject postdataparams = new JSONObject();
        try {
            postdataparams.put("os", os);

            System.out.println("DemoRide Client CovidGuideListService post params: "+postdataparams);

        } catch (JSONException e) {

        }
        HttpRequest req=new HttpRequest();
        return req.post(AppConfig.covidGuidelinesUrl,postdataparams,context,"");
    }

    @Override
    protected void onPostExecute(String respond) {

        System.out.println("DemoRide Client CovidGuideListService respond: "+respond);

        // There is no REFRESH check. A REFRESH reply is not a JSON object, so it fails parsing and
        // goes to onFailure.
        if(respond!=null) {
            try {
                JSONObject jsonObject=new JSONObject(respond);
                JSONArray images=jsonObject.getJSONArray("image");

                if (images.length()>0) {
                    // The array is assigned before the loop. A failure partway through therefore
                    // leaves the later slots null when onFailure runs.
                    guideUrls=new String[images.length()];
                    for (int i = 0; i < images.length(); i++) {

                        JSONObject object=images.getJSONObject(i);

                        String url=object.getString("url");
                        // Each relative url is appended to the fixed host prefix and then passed
                        // through HttpRequest.route.
                        guideUrls[i]=HttpRequest.route("https://sm.demoride.example"  + url);
                    }
                }
                else {
                    guideUrls=new String[] {"" } ;
                }

                // onSuccess runs inside the try, so an exception it throws is followed by
                // onFailure.
                onSuccess();
            }
            catch (Exception e)
            {
                onFailure();
                System.out.println("DemoRide Client CovidGuideListService error: "+e.getMessage());
            }
        }
        else {
            onFailure();
        }

        super.onPostExecute(respond);
    }

}
