/*
 * Posts the device ID to the payment-options endpoint in the background, then on the main thread
 * splits the reply into personal and business RideInfo lists and records the server's default
 * payment choice. Parsing writes straight into AppConfig statics. When a card key or corporate ID
 * equals the default reference, it also writes to SecurePrefs. These side effects happen before
 * onLoaded and stay in place even if parsing throws later. Subclasses read the two protected lists
 * inside onLoaded, and onError covers only a null reply.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.RideInfo;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CardHistoryTask extends AsyncTask<Void, Void, String> {

    Context context;
    /**
     * Business entries do not map one to one to server items. When the reply has any business
     * item, this list ends with personal count plus business count entries; with none, it holds
     * exactly one placeholder.
     */
    protected List<RideInfo> businessCards;
    protected List<RideInfo> personalCards;
    String deviceId;

    public abstract void onLoaded();

    public abstract void onError();

    public CardHistoryTask(Context context, String deviceId) {
        this.context = context;
        personalCards = new ArrayList<>();
        businessCards = new ArrayList<>();
        this.deviceId = deviceId;

    }

    @Override
    protected String doInBackground(Void... params) {
        JSONObject postdataparams = new JSONObject();
        try {
            postdataparams.put("DiviceID", deviceId);
            System.out.println("DemoRide Client CardHistory post params: " + postdataparams);
        } catch (JSONException e) {
            System.out.println("DemoRide Client CardHistory post params error: " + e.getMessage());
        }
        HttpRequest req = new HttpRequest();
        // The reply string is handed unchanged to onPostExecute. There, null counts as failure and
        // the REFRESH string counts as an expired session.
        return req.post(AppConfig.paymentOptionsUrl, postdataparams, context, "");
    }

    @Override
    protected void onPostExecute(String respond) {
        System.out.println("DemoRide Client CardHistory respond: " + respond);
        // The == compares references, so only the very REFRESH string object matches. It shows the
        // session-expired prompt and calls neither onLoaded nor onError.
        if (respond == "REFRESH") {
            System.out.println("DemoRide Client CardHistory REFRESH: ");
            Utill.showSessionExpired(context);
        } else if (respond != null) {
            try {
                JSONObject jsonObj = new JSONObject(respond);
                // getJSONArray and getJSONObject throw if Personel, Business or SelectedType is
                // missing. That jumps to the catch, which only logs.
                JSONArray personalArray = jsonObj.getJSONArray("Personel");
                JSONArray businessArray = jsonObj.getJSONArray("Business");
                JSONObject selectedType = jsonObj.getJSONObject("SelectedType");
                // These statics are set before any card is parsed, so a later parse error leaves
                // them holding this reply's values.
                AppConfig.defaultPaymentType = selectedType.getString("defaultPaymentType");

                AppConfig.defaultReference = selectedType.getString("defaultReference");

                AppConfig.personalCardCount = personalArray.length();

                for (int i = 0; i < personalArray.length(); i++) {
                    JSONObject personalCard = personalArray.getJSONObject(i);

                    RideInfo personal = new RideInfo();
                    personal.status = personalCard.getString("cardType");
                    personal.title = personalCard.getString("paymentType");
                    // The expiry values are discarded, but a missing expiryYear or expiryMonth key
                    // still throws and aborts the whole parse.
                    personalCard.getString("expiryYear");
                    personal.cardMask = personalCard.getString("cardMask");
                    personalCard.getString("expiryMonth");
                    // The card key goes into message and the icon into reference. The
                    // default-selection check below compares against message.
                    personal.message = personalCard.getString("key");
                    personal.reference = personalCard.getString("base64cardIcon");


                    // A personal card that matches the default reference becomes the stored
                    // selection: corporate ID "NA", its payment type, its card mask and its key as
                    // the token, with book-now set to 1.
                    if (AppConfig.defaultReference.equals(personal.message)) {
                        AppConfig.defaultPaymentTypeIcon = personal.reference;
                        SecurePrefs.putString(context, AppConfig.cooperateIdKey, "NA");
                        SecurePrefs.putString(context, AppConfig.selectedPaymentTypeKey, personal.title);
                        SecurePrefs.putString(context, AppConfig.selectedCardMaskKey, personal.cardMask);
                        SecurePrefs.putInt(context, AppConfig.isBookNowOkKey, 1);
                        SecurePrefs.putString(context, AppConfig.selectedTokenIdKey, personal.message);
                        // Tracking is switched on only when the matched default reference is the
                        // string "0".
                        if (AppConfig.defaultReference.equals("0")) {
                            System.out.println("DemoRide Client CardHistory DEFAULT_REFFERENCE " + AppConfig.defaultReference);
                            AppConfig.isTrackingEnabled = true;
                        }
                    }

                    personal.isCorporate = false;
                    personal.reset();
                    personalCards.add(personal);
                }

                // For example, 2 personal cards and 3 business items take this branch and produce
                // 5 business entries.
                if (businessArray.length() > 1) {
                    // one entry per personal and business slot; slots past the business list get a placeholder
                    for (int i = personalArray.length() + businessArray.length() - 1; i >= 0; i--) {

                        // Counting down means the placeholders are added first, followed by the
                        // real items from last to first. With 2 personal cards and 3 business
                        // items, i runs 4..0 and yields placeholder, placeholder, item 2, item 1,
                        // item 0.
                        if (i < businessArray.length()) {

                            JSONObject businessCard = businessArray.getJSONObject(i);

                            RideInfo business = new RideInfo();
                            business.isCorporate = businessCard.getBoolean("iscooperate");
                            business.prefix = businessCard.getString("company");
                            business.corporateId = businessCard.getString("corporateID");
                            business.rating = businessCard.getInt("bookNow");
                            business.count = businessCard.getInt("cooperateBooking");
                            business.corporateBookingMessage = businessCard.getString("cooperateBookingMassage");

                            // A matching corporate ID selects corporate payment. The type is
                            // stored as "CP", the card mask and token as "NA", and bookNow is
                            // stored as the book-now flag.
                            if (AppConfig.defaultReference.equals(business.corporateId)) {
                                AppConfig.defaultPaymentTypeIcon = business.reference;
                                SecurePrefs.putString(context, AppConfig.cooperateIdKey, business.corporateId);
                                SecurePrefs.putString(context, AppConfig.selectedPaymentTypeKey, "CP");
                                SecurePrefs.putString(context, AppConfig.selectedCardMaskKey, "NA");
                                SecurePrefs.putInt(context, AppConfig.isBookNowOkKey, business.rating);
                                SecurePrefs.putString(context, AppConfig.selectedTokenIdKey, "NA");
                            }
                            business.reset();
                            businessCards.add(business);
                        } else {

                            RideInfo business = new RideInfo();
                            System.out.println("DemoRide Client CardHistory isCooperate: false");
                            business.isCorporate = false;
                            business.reset();
                            businessCards.add(business);

                        }
                    }

                } else if (businessArray.length() > 0) {

                    // With exactly one business item, every one of the personal-count-plus-one
                    // entries is built from item 0. So 2 personal cards give 3 copies of that
                    // item.
                    for (int i = 0; i < personalArray.length() + businessArray.length(); i++) {

                        JSONObject businessCard = businessArray.getJSONObject(0);
                        RideInfo business = new RideInfo();
                        business.isCorporate = businessCard.getBoolean("iscooperate");

                        // Corporate details and the default-selection check run only when
                        // iscooperate is true. Otherwise the entry carries just the false flag.
                        if (business.isCorporate) {
                            business.prefix = businessCard.getString("company");
                            business.corporateId = businessCard.getString("corporateID");
                            business.rating = businessCard.getInt("bookNow");
                            business.count = businessCard.getInt("cooperateBooking");
                            business.corporateBookingMessage = businessCard.getString("cooperateBookingMassage");

                            if (AppConfig.defaultReference.equals(business.corporateId)) {
                                AppConfig.defaultPaymentTypeIcon = business.reference;
                                SecurePrefs.putString(context, AppConfig.cooperateIdKey, business.corporateId);
                                SecurePrefs.putString(context, AppConfig.selectedPaymentTypeKey, "CP");
                                SecurePrefs.putString(context, AppConfig.selectedCardMaskKey, "NA");
                                SecurePrefs.putInt(context, AppConfig.isBookNowOkKey, business.rating);
                                SecurePrefs.putString(context, AppConfig.selectedTokenIdKey, "NA");

                            }
                        }
                        business.reset();
                        businessCards.add(business);
                    }
                } else if (businessArray.length() == 0) {

                    System.out.println("DemoRide Client CardHistory isCooperate: false");
                    RideInfo business = new RideInfo();
                    business.isCorporate = false;
                    business.reset();
                    businessCards.add(business);
                }
                // Because onLoaded runs inside the try, an exception thrown by a subclass's
                // onLoaded is also caught and only logged.
                onLoaded();
            } catch (Exception exp) {
                // A parse failure calls neither callback. Both lists keep whatever entries were
                // added before the error.
                System.out.println("DemoRide Client CardHistory error: " + exp.getMessage());
            }
        } else {
            // Only a null reply reaches onError.
            onError();
        }
        super.onPostExecute(respond);
    }
}
