/*
 * Looks up the driver and vehicle behind a cab number and hands them to the subclass. The request
 * carries only cabNo. When the reply's respond is "OK", fullName, regNo, model, imgUrl and rating
 * are set before onDriverLoaded runs; any other respond value is passed to onDriverError. A null
 * result or a parse failure is only logged, so neither callback runs in those cases.
 */
package com.obvarel.passenger.service;

import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NonDispatchDriverTask extends AsyncTask<Void, Void, String> {
    /**
     * Defaults to empty, as does imgUrl, so reads before a load see "" rather than null. regNo and
     * model have no default.
     */
    protected String fullName = "";
    protected String regNo;
    protected String model;
    protected String imgUrl = "";
    protected float rating;
    String cabNo;


    public abstract void onDriverLoaded();
    public abstract void onDriverError(String error);

    public NonDispatchDriverTask(String cabNo, SessionManager sessionManager, int cabType) {
        this.cabNo = cabNo;
        System.out.println("ObvaRel Passenger NonDispatchDriverDataService cab No : " + this.cabNo);
    }

    @Override
    protected String doInBackground(Void... voids) {
        JSONObject postDataParams = new JSONObject();
        try {
            postDataParams.put("cabNo", cabNo);
            System.out.println("ObvaRel Passenger NonDispatchDriverDataService postdataparams data: " + postDataParams.toString());
        } catch (NumberFormatException e) {
            System.out.println("ObvaRel Passenger NonDispatchDriverDataService postdataparams NumberFormat error: " + e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            System.out.println("ObvaRel Passenger NonDispatchDriverDataService postdataparams json error: " + e.getMessage());
            e.printStackTrace();
        }
        String response = new HttpRequest().post(AppConfig.cabDriverDetailsUrl, postDataParams);
        System.out.println("response : "+response);
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        System.out.println("ObvaRel Passenger NonDispatchDriverDataService respond: " + result);
        if (result != null) {
            try {
                JSONObject response = new JSONObject(result);
                String respond = response.getString("respond");
                // Matched exactly, in upper case.
                if (respond.equals("OK")) {
                    fullName = response.getString("FullName").trim();
                    // These values are not kept, but reading them still matters: getString throws
                    // when a key is missing, so the reply must carry DriverID, Mobile and color
                    // for onDriverLoaded to run.
                    String drvId = response.getString("DriverID").trim();
                    regNo = response.getString("regno").trim();
                    model = response.getString("model").trim();
                    String drvPhone = response.getString("Mobile").trim();
                    imgUrl = response.getString("imgUrl");
                    // The JSON double is narrowed to float.
                    rating = (float) response.getDouble("Rating");
                    String color = response.getString("color").trim();

                    this.onDriverLoaded();
                } else {
                    this.onDriverError(respond);
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("ObvaRel Passenger NonDispatchDriverDataService respond error: " + e.getMessage());
            }
        } else {
            System.out.println("ObvaRel Passenger NonDispatchDriverDataService respond null");
        }
    }
}
