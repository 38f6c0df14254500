/*
 * Lists promotions for a booking and lets the user apply or remove one. Binding marks the row
 * whose name equals appliedPromo as applied and copies appliedPromo into
 * AppConfig.appliedPromoCode. On Apply, a promo that is not yet applied is checked against its
 * items. The first item whose "Code" equals promoCode returns the promo name under
 * AppConfig.promoCodeRequest and finishes the activity. Otherwise a toast is shown and the global
 * applied code is reset to "NA". Clicking the applied promo, or a promo with no items, returns
 * "NA". Holders reassign the dialogs and the static toast helper when they are created.
 */
package com.obvarel.passenger.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvarel.passenger.CustomAlertDialog;
import com.obvarel.passenger.CustomToast;
import com.obvarel.passenger.DetailsDialog;
import com.obvarel.passenger.R;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.ListResponse;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.Utill;

import java.util.List;

import org.json.JSONException;

/**
 * Lists promotions. Apply hands the chosen promo back to the calling activity with
 * AppConfig.promoCodeRequest and finishes it.
 */
public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {
    private List<ListResponse> promos;
    private Activity activity;
    /**
     * Compared as text with each item's "Code" string. For example, 4 matches only "4".
     */
    public int promoCode ;
    public DetailsDialog loadingDialog;
    public static CustomToast messageHelper;
    public CustomAlertDialog confirmDialog;
    /**
     * Used as both the extra name and its value in the returned Intent.
     */
    public String bookingType = "";

    public String appliedPromo = "NA";
    /**
     * Kept across clicks, and set on each item checked, so after the loop it reflects the last
     * item compared. A JSONException leaves it as it was.
     */
    public boolean invalidPromo = false;

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promo_row, parent, false);

        return new PromoViewHolder(itemView);
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder {
        public TextView promoName;
        public TextView promoDescription;
        public TextView promoCodeText;
        public Button applyButton;
        View wrapper;

        /**
         * Each new holder replaces the adapter's loadingDialog and confirmDialog, and the static
         * messageHelper, so the click handlers use the latest instances.
         */
        public PromoViewHolder(View view) {
            super(view);
            promoName = (TextView) view.findViewById(R.id.promo_name);
            promoDescription = (TextView) view.findViewById(R.id.tv_promo_des);
            promoCodeText = (TextView) view.findViewById(R.id.tv_promocode);
            applyButton = (Button) view.findViewById(R.id.bt_promoapply);
            wrapper = view.findViewById(R.id.elements_wrapper);

            loadingDialog = new DetailsDialog(activity);
            messageHelper = new CustomToast(activity);
            confirmDialog =  new CustomAlertDialog(activity);

                FontApplier fontApplier = new FontApplier(activity.getAssets(), "Arimo-Regular.ttf");
                fontApplier.applyFont((ViewGroup)view);


        }

    }
    /**
     * appliedPromo must not be null, because binding calls equals on it. "NA" means no promo is applied.
     */
    public PromoAdapter(List<ListResponse> promos, Context context, Activity activity, String bookingType, String bookingTime,int code,String appliedPromo) {
        this.promos = promos;
        this.bookingType = bookingType;
        this.promoCode = code;
        this.appliedPromo = appliedPromo;

        Typeface materialdesignicons_font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        String deviceId = Utill.getDeviceId(context);

        this.activity = activity;
    }


    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {
        final ListResponse promo = promos.get(position);
        // The promo's description goes into the name view, its code into the description view, and
        // its name into the code view. promo.name is the value matched and returned.
        holder.promoName.setText(promo.description);
        holder.promoDescription.setText(promo.code);
        holder.promoCodeText.setText(promo.name);
        holder.applyButton.setTypeface(null,Typeface.BOLD);
        holder.promoName.setTypeface(null,Typeface.BOLD);
        holder.promoCodeText.setTypeface(null,Typeface.BOLD);


        System.out.println("Acme Taxi PromoAdapter promoC " + appliedPromo + " " + promo.name);
        if (appliedPromo.equals(promo.name)){
            System.out.println("Acme Taxi PromoAdapter promoC if " + appliedPromo + " " + promo.name);
            holder.applyButton.setText("Applied");
            holder.wrapper.setBackground(activity.getResources().getDrawable(R.drawable.my_rides_item_style2));
            holder.applyButton.setBackground(activity.getResources().getDrawable(R.drawable.button_style_yellow));

        }else{
            holder.applyButton.setText("Apply");
            holder.wrapper.setBackground(null);
            holder.applyButton.setBackground(activity.getResources().getDrawable(R.drawable.button_style_singha));
        }

        // Every bind copies appliedPromo into the global, so it follows the adapter's value until
        // a failed apply sets it to "NA".
        AppConfig.appliedPromoCode = appliedPromo;

        holder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Acme Taxi PromoAdapter onBindViewHolder onClick " + promo.items);
                // The loop runs only for a promo with items that is not already applied. Clicking
                // the applied promo, or one with no items, falls to the else branch and returns
                // "NA", which removes the promo.
                if(promo.items.length()>0 && !appliedPromo.equals(promo.name)){
                        for (int i = 0; i < promo.items.length(); i++) {
                            try {
                                AppConfig.promoItems = promo.items;
                                String tempCode = promo.items.getJSONObject(i).getString("Code");
                                System.out.println("Acme Taxi PromoAdapter onBindViewHolder tempCode " + tempCode + "/" + promoCode);
                                if(tempCode.equals(String.valueOf(promoCode))){
                                    invalidPromo = false;
                                    // Setting i to the length ends the loop after this match, so
                                    // invalidPromo stays false. For example, with promoCode 3 and
                                    // item codes "1","3", the first item sets it true and the
                                    // second resets it and exits.
                                    i = promo.items.length();
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("promocode",promo.name);
                                    returnIntent.putExtra(bookingType,bookingType);
                                    activity.setResult(AppConfig.promoCodeRequest,returnIntent);
                                    activity.finish();


                                }else{
                                    invalidPromo = true;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                            // Reached with invalidPromo true only when no item matched, for
                            // example codes "1","2" against promoCode 3. The activity stays open
                            // and the global applied code is cleared.
                            if(invalidPromo){
                                messageHelper.showToast(activity.getResources().getString(R.string.invalid_promo_selectedcab));
                                AppConfig.appliedPromoCode = "NA";
                            }

                }else{
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("promocode","NA");
                    activity.setResult(AppConfig.promoCodeRequest,returnIntent);
                    activity.finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return promos.size();
    }

}
