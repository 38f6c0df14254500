/*
 * Fetches the saved cards for a mobile number on a background thread. On the main thread it
 * unpacks the reply into six parallel arrays that subclasses read inside onSuccess, where index i
 * of every array describes the same card. The reply's respond value chooses between the success,
 * no-cards and error callbacks, and a null reply goes to onNoNetwork.
 */
package com.obvarel.passenger.service;

import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetCreditCardListTask extends AsyncTask<String, Void, String> {
    String mobile, respond;
    /**
     * These are parallel arrays: entry i of each comes from element i of the cards array. They are
     * assigned only when the list holds at least one card, so with zero cards onSuccess runs while
     * they are still null.
     */
    protected String[] customerIds, cardMasks, tokens;
    protected String[] cardTypes, expiryYears, expiryMonths;

    public GetCreditCardListTask(String mobile) {
        this.mobile = mobile;
    }

    public abstract void onSuccess();
    public abstract void onNoCards();
    public abstract void onError(String errorMsg);
    public abstract void onNoNetwork();

    @Override
    protected String doInBackground(String... params) {
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("mobile", mobile);
            System.out.println("Acme Rider GetCrediCardListService post params: "+postparams);
        } catch (JSONException e) {
            System.out.println("Acme Rider GetCrediCardListService post params error: "+e.getMessage());
        }
        // Uses the two-argument post, without the context and empty string that most other tasks
        // here pass.
        return new HttpRequest().post(AppConfig.creditCardListUrl, postparams);
    }
    @Override
    protected void onPostExecute(String response) {
        if (response != null) {
            try {
                JSONObject jObj = new JSONObject(response);
                respond = jObj.getString("respond");
                // The match is case-sensitive and expects "Ok", not the "ok" or "SUCCESS" that
                // other endpoints here use.
                if (respond.equals("Ok")) {
                    JSONArray creditCardArray = jObj.getJSONArray("cards");
                    JSONObject cardObj;
                    int len = creditCardArray.length();
                    // Example: three cards give six arrays of length 3, filled in reply order. An
                    // empty list skips the allocation entirely.
                    if(len > 0){
                        customerIds = new String[len];
                        cardMasks = new String[len];
                        tokens = new String[len];
                        cardTypes = new String[len];
                        expiryYears = new String[len];
                        expiryMonths = new String[len];
                        for (int i = 0; i <len; i++) {
                            cardObj = creditCardArray.getJSONObject(i);
                            // A card missing any of these keys throws, so onError("Error...") runs
                            // instead of onSuccess and the arrays are left partly filled.
                            customerIds[i] = cardObj.getString("customerId");
                            cardMasks[i] = cardObj.getString("cardMask");
                            tokens[i] = cardObj.getString("token");
                            cardTypes[i] = cardObj.getString("cardType");
                            expiryYears[i] = cardObj.getString("expiryYear");
                            expiryMonths[i] = cardObj.getString("expiryMonth");
                        }
                    }
                    // Called for both a non-empty and an empty card list.
                    onSuccess();
                } else if (respond.equals("Fail")) {
                    onNoCards();
                } else {
                    onError("No any cards submitted yet...");
                }
            } catch (Exception e) {
                System.out.println("Acme Rider GetCrediCardListService error: "+e.getMessage());
                // Any exception lands here, including a missing cards array or an element that is
                // not an object.
                onError("Error...");
            }
        } else {
            // Only a null response reaches this callback.
            onNoNetwork();
        }
    }
}
