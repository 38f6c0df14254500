/*
 * Binds a list of payment methods, either personal cards or corporate accounts, into rows with a
 * check box marking the default. Binding reads AppConfig to tick the current default. Row clicks
 * go to CardClickListener, which starts SetDefaultCardTask. The delete icon goes through
 * DeleteClickListener and ConfirmDeleteListener to DeleteCardTask. A successful delete ends in
 * RefreshCardsTask, sometimes after a reset to cash, and that task rebuilds both lists on
 * YourPaymentsActivity's static recyclers. The selected check box and the toast helper are static,
 * so all adapter instances share them, and the confirm and loading dialogs are reassigned each
 * time a holder is created.
 */
package com.obvarel.passenger.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.obvarel.passenger.CustomAlertDialog;
import com.obvarel.passenger.CustomToast;
import com.obvarel.passenger.DetailsDialog;
import com.obvarel.passenger.R;
import com.obvarel.passenger.YourPaymentsActivity;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.RideInfo;
import com.obvarel.passenger.service.HttpRequest;
import com.obvarel.passenger.service.CardHistoryTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;

import java.util.List;

import org.json.JSONObject;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    List<RideInfo> cards;
    Context context;
    /**
     * Static, so the personal and business adapters share one current selection. CardClickListener
     * unchecks it before making another box the selection.
     */
    static CheckBox selectedCheckBox;
    public DetailsDialog loadingDialog;
    public CustomAlertDialog confirmDialog;
    /**
     * Static and reassigned by every holder created in any CardAdapter, so the listeners toast
     * through the most recent one.
     */
    public static CustomToast messageHelper;
    Activity activity ;

    public class CardViewHolder extends RecyclerView.ViewHolder {

        public TextView cardDetail;
        public TextView bizDetail;
        public ImageView logoImage;
        public ImageView deleteImage;
        public CheckBox checkBox;
        View cardWrapper;

        /**
         * Each new holder replaces the adapter's loadingDialog and confirmDialog, and the shared
         * messageHelper. The listeners always use the latest instances. The confirm dialog is not
         * cancelable, so it closes only through its buttons.
         */
        public CardViewHolder(View view) {
            super(view);
            cardDetail = (TextView) view.findViewById(R.id.card_detail);
            bizDetail = (TextView) view.findViewById(R.id.biz_detail);
            cardWrapper = view.findViewById(R.id.card_elements_wrapper);
            logoImage = view.findViewById(R.id.img_logo);
            deleteImage = (ImageView) view.findViewById(R.id.img_del);
            loadingDialog = new DetailsDialog(activity);
            messageHelper = new CustomToast(activity);
            confirmDialog =  new CustomAlertDialog(activity);
            confirmDialog.dialog.setCancelable(false);
            checkBox = view.findViewById(R.id.checkbox_card);
            cardWrapper.setVisibility(View.VISIBLE);

            FontApplier fontApplier = new FontApplier(activity.getAssets(), "Arimo-Regular.ttf");
            fontApplier.applyFont((ViewGroup)view);
        }
    }

    /**
     * activity must be non-null. Holders build their dialogs and fonts from it, and
     * SetDefaultCardTask returns its result to it.
     */
    public CardAdapter(List<RideInfo> cards, Context context, Activity activity) {
        this.cards = cards;
        Typeface materialdesignicons_font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        String deviceId = Utill.getDeviceId(context);

        this.context = context;
        this.activity = activity;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cards_row, parent, false);

        return new CardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, final int position) {
        final RideInfo showCard = cards.get(position);

        holder.checkBox.setChecked(cards.get(position).isAvailable());
        // The position travels as the tag. CardClickListener casts it back to Integer and stores
        // it under selectedTokenLastCheckedKey.
        holder.checkBox.setTag(new Integer(position));

        final int lastChecked = AppConfig.personalCardCount;

        System.out.println("Acme Taxi Lastchecked " + 0);
        System.out.println("Acme Taxi LastcheckedPos " + lastChecked);

        // The current default is matched by payment type. "CP" matches corporateId, "CC" matches
        // message, and "CA" marks the row at position 0. The matched box becomes the shared
        // selection.
        if (AppConfig.defaultPaymentType.equals("CP") && AppConfig.defaultReference.equals(showCard.corporateId)){
            System.out.println("Acme Taxi position CP" + position);
            selectedCheckBox = holder.checkBox;
            selectedCheckBox.setChecked(true);
        }

        if (AppConfig.defaultPaymentType.equals("CC") && AppConfig.defaultReference.equals(showCard.message)){
            System.out.println("Acme Taxi position CC" + position);
            selectedCheckBox = holder.checkBox;
            selectedCheckBox.setChecked(true);
        }

        if (AppConfig.defaultPaymentType.equals("CA") && position == 0 ){
            System.out.println("Acme Taxi position CA" + position);
            selectedCheckBox = holder.checkBox;
            selectedCheckBox.setChecked(true);
        }


        holder.deleteImage.setOnClickListener(new DeleteClickListener(this,showCard));

        holder.checkBox.setOnClickListener(new CardClickListener(this,showCard,holder));

        // Entries that are not corporate render as personal cards with logo, masked text and a delete
        // icon. Corporate entries render as business entries without logo or delete.
        if(showCard.isCorporate != true){

            if(AppConfig.selectedTag == "Personal"){
                    System.out.println("Acme Taxi  " + AppConfig.selectedTag);
                    holder.cardWrapper.setVisibility(View.VISIBLE);
                    holder.bizDetail.setVisibility(View.GONE);
                    holder.cardDetail.setVisibility(View.VISIBLE);
                    holder.cardDetail.setText(showCard.cardMask);

                    // Glide loads the logo asynchronously from the entry's reference into the
                    // row's image.
                    Glide.with(this.context).load(showCard.reference).into(holder.logoImage);

                    // The status picks the icon handling. MASTERCARD and VISA show delete, "003"
                    // swaps in the bundled Amex logo and shows delete, and CASH hides delete. Any
                    // other status leaves the delete icon as the recycled row last had it.
                    if(showCard.status.equals("MASTERCARD")){
                        System.out.println("Acme Taxi -----------------------------------");
                        holder.deleteImage.setVisibility(View.VISIBLE);
                    }else if(showCard.status.equals("VISA")){
                        holder.deleteImage.setVisibility(View.VISIBLE);
                    }else if(showCard.status.equals("003")){
                        holder.logoImage.setImageResource(R.mipmap.ic_amex);
                        holder.deleteImage.setVisibility(View.VISIBLE);
                    }else if(showCard.status.equals("CASH")){
                        holder.deleteImage.setVisibility(View.GONE);
                    }
            }else{
                holder.cardWrapper.setVisibility(View.GONE);
            }
        }else{
            // Business rows show only from AppConfig.personalCardCount onward. With an index of 2,
            // positions 0 and 1 collapse.
            if (lastChecked <= position){
                System.out.println("Acme Taxi  " + AppConfig.selectedTag);
                holder.cardWrapper.setVisibility(View.VISIBLE);
                System.out.println("Acme Taxi  +++++++++++++++++++++++++++++++ " + position);
                holder.bizDetail.setVisibility(View.VISIBLE);
                holder.cardDetail.setVisibility(View.GONE);
                holder.bizDetail.setText(showCard.prefix);
                holder.logoImage.setVisibility(View.GONE);
                holder.deleteImage.setVisibility(View.GONE);
            }else{
                holder.cardWrapper.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Posts masked_pan and key off the main thread. clientMobile is only passed on to the follow-up
     * tasks.
     */
    public class DeleteCardTask extends AsyncTask<String, Void, String> {
        /**
         * clientMobile is kept for the follow-up SetDefaultCardTask or RefreshCardsTask. key is
         * the entry's message and is compared with the current default.
         */
        String clientMobile;
        String key;
        String maskedPan;

        public DeleteCardTask(String clientMobile, String maskedPan, String key){
            this.clientMobile = clientMobile;
            this.maskedPan = maskedPan;
            this.key = key;
        }

        @Override
        protected String doInBackground(String... params) {
            // A failing put is swallowed, and the request is still posted with whatever fields
            // were added.
            JSONObject postDataParams = new JSONObject();
            try {

                postDataParams.put("masked_pan", maskedPan);
                postDataParams.put("key", key);

                System.out.println("Acme Taxi CardAdapter postDataParams " + postDataParams.toString());
            } catch (Exception e) {
            }

            HttpRequest simpleRequest = new HttpRequest();
            // The POST runs on the background thread. A null response is read as failure in
            // onPostExecute.
            String response = simpleRequest.post(AppConfig.updateCardUrl, postDataParams, context, "");
            System.out.println("Acme Taxi CardAdapter response " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Acme Taxi CardAdapter result " + result);
            // On a null result the loading dialog is hidden and no list refresh follows.
            if(result != null ){
                try {
                    loadingDialog.hide();
                    // Deleting the current default resets the stored last-checked position to 0
                    // and switches the default to cash before refreshing. For example, if
                    // defaultReference and key are both "tok9", the cash call below runs. Any
                    // other key refreshes directly.
                    if(AppConfig.defaultReference.equals(key)){
                        SecurePrefs.putInt(context,AppConfig.selectedTokenLastCheckedKey,0);
                        // In constructor order this passes paymentType "CA", key "0", cooperateId
                        // "NA", cardMask "CASH", token "", remark "NA", imageUrl "NA" and
                        // deleteAfter true. deleteAfter true makes that task refresh the lists
                        // instead of finishing the activity.
                        SetDefaultCardTask setDefaultcardTask = new SetDefaultCardTask(clientMobile,"CA","0","NA","CASH","","NA","NA",true);
                        setDefaultcardTask.execute();
                    }else{
                        RefreshCardsTask refreshCardsTask = new RefreshCardsTask(FacebookSdk.getApplicationContext(),clientMobile);
                        refreshCardsTask.execute();
                    }

                } catch (Exception e){
                    loadingDialog.hide();
                }
            }else{
                loadingDialog.hide();
            }
        }
    }

    /**
     * Refetches the payment methods through CardHistoryTask. On success it replaces both adapters,
     * so the lists show the state after a delete.
     */
    private class RefreshCardsTask extends CardHistoryTask {

        public RefreshCardsTask(Context context, String clientMobile) {
            super(context, clientMobile);
        }

        @Override
        public void onError() {
        }

        @Override
        public void onLoaded() {
            // personalCards and businessCards are inherited from the history task. Each list gets
            // a fresh CardAdapter and LinearLayoutManager on YourPaymentsActivity's static
            // recyclers, built with the application context from FacebookSdk.
            YourPaymentsActivity.cardAdapter = new CardAdapter(personalCards, FacebookSdk.getApplicationContext(),CardAdapter.this.activity);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CardAdapter.this.activity);
            YourPaymentsActivity.cardRecycler.setLayoutManager(mLayoutManager);
            YourPaymentsActivity.cardRecycler.setItemAnimator(new DefaultItemAnimator());
            YourPaymentsActivity.cardRecycler.setAdapter(YourPaymentsActivity.cardAdapter);

            YourPaymentsActivity.businessAdapter = new CardAdapter(businessCards, FacebookSdk.getApplicationContext(),CardAdapter.this.activity);
            RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(CardAdapter.this.activity);
            YourPaymentsActivity.businessRecycler.setLayoutManager(mLayoutManager2);
            YourPaymentsActivity.businessRecycler.setItemAnimator(new DefaultItemAnimator());
            YourPaymentsActivity.businessRecycler.setAdapter(YourPaymentsActivity.businessAdapter);

            // The loading dialog is hidden here only after both recyclers have their new adapters.
            loadingDialog.hide();
        }
    }

    /**
     * Sets the default payment method on the server and reports it back to the activity.
     * Constructor order is clientMobile, paymentType, key, cooperateId, cardMask, token, remark,
     * imageUrl, deleteAfter.
     */
    public class SetDefaultCardTask extends AsyncTask<String, Void, String> {
        String clientMobile;
        String paymentType;
        String key;
        String cardMask;
        String token;
        boolean deleteAfter;
        String cooperateId;
        String remark;
        String imageUrl;

        public SetDefaultCardTask(String clientMobile, String paymentType, String key, String cooperateId, String cardMask, String token,String remark,String imageUrl, boolean deleteAfter){
            this.clientMobile = clientMobile;
            this.paymentType = paymentType;
            this.key = key;
            this.cooperateId = cooperateId;
            this.cardMask = cardMask;
            this.token = token;
            this.deleteAfter = deleteAfter;
            this.remark = remark;
            this.imageUrl = imageUrl;
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject postDataParams = new JSONObject();
            try {
                // Only paymentType, key and setDefault "Y" are posted. The other fields travel
                // back to the calling activity as Intent extras.
                postDataParams.put("paymentType", paymentType);
                postDataParams.put("key", key);
                postDataParams.put("setDefault", "Y");

                System.out.println("Acme Taxi CardAdapter postDataParams " + postDataParams.toString());
            } catch (Exception e) {
            }

            HttpRequest simpleRequest = new HttpRequest();
            String response = simpleRequest.post(AppConfig.updatePaymentTypeUrl, postDataParams, context, "");
            System.out.println("Acme Taxi CardAdapter response " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Acme Taxi CardAdapter result " + result);
            if(result != null ){
                try {
                    loadingDialog.hide();

                    // The result Intent carries the chosen method's cooperate ID, mask, token,
                    // type, remark and image under fixed extra names.
                    Intent i = new Intent(activity, activity.getClass());
                    i.putExtra("cooperateID",cooperateId);
                    i.putExtra("cardMask",cardMask);
                    i.putExtra("token",token);
                    i.putExtra("paymentType",paymentType);
                    i.putExtra("remark",remark);
                    i.putExtra("img", imageUrl);

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The result is set under AppConfig.paymentRequest before either branch, so it
                    // is in place whether the activity finishes or stays.
                    activity.setResult(AppConfig.paymentRequest, i);
                    // deleteAfter is true only for the cash reset after deleting the default,
                    // which refreshes the lists and keeps the screen open. Otherwise the activity
                    // finishes and returns the result.
                    if(deleteAfter){
                        System.out.println("Acme Taxi CardAdapter result true" + result);
                        System.out.println("Acme Taxi YourPaymentsActivity Delete Card");
                        RefreshCardsTask refreshCardsTask = new RefreshCardsTask(FacebookSdk.getApplicationContext(),clientMobile);
                        refreshCardsTask.execute();
                    }else{
                        activity.finish();
                    }

                } catch (Exception e){
                    loadingDialog.hide();
                }
            }else{
                loadingDialog.hide();
            }
        }
    }
}
