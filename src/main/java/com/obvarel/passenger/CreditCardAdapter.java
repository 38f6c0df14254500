/*
 * Shows one list row per stored card, with a card-type icon, the masked number, a selection mark
 * and a revoke button. The selection is kept in SecurePrefs rather than in the adapter. Tapping a
 * row writes that card's token, mask and position there and calls notifyDataSetChanged, and each
 * redraw compares its own position with the stored one to place the mark. The revoke button opens
 * a yes/no dialog held in a field that every getView call replaces.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.SecurePrefs;

public class CreditCardAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    /**
     * maskedNumbers, cardTokens and cardTypes run parallel to items and are indexed by list
     * position, so each must be at least as long as items and hold no null entry at a used
     * position.
     */
    private final String[] maskedNumbers;
    private final String[] cardTokens;
    private final String[] cardTypes;
    /**
     * Public and reassigned by each getView call, so a revoke tap works with the dialog created by
     * the most recent call.
     */
    public CustomAlertDialog confirmDialog;

    public CreditCardAdapter(Activity activity, String[] items, String[] maskedNumbers, String[] cardTokens, String[] cardTypes, String[] cardDates, String[] cardExpires) {
        super(activity, R.layout.listitem_creditcard, items);
        this.activity = activity;
        this.maskedNumbers = maskedNumbers;
        this.cardTokens = cardTokens;
        this.cardTypes = cardTypes;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.listitem_creditcard, null, true);

        LinearLayout loCreditCard = (LinearLayout) rowView.findViewById(R.id.lo_lvCreditCard);
        ImageView ivSelectCC = (ImageView) rowView.findViewById(R.id.iv_lvcc_select);
        ImageView ivCardType = (ImageView) rowView.findViewById(R.id.iv_lvcc_cardType);
        TextView tvCardMask = (TextView) rowView.findViewById(R.id.tv_lvcc_cardMask);
        Button btnRevokeCard = (Button) rowView.findViewById(R.id.btn_revokeCard);

        confirmDialog = new CustomAlertDialog(activity);

        // The default -1 means nothing is selected, and since list positions start at 0, no row
        // then shows the mark. Example: after row 2 is tapped the stored value is 2, and only row
        // 2 becomes VISIBLE; INVISIBLE keeps the mark's space in the other rows.
        int selectId = SecurePrefs.getInt(activity, AppConfig.selectedTokenPositionKey, -1);
        if (position == selectId) {
            ivSelectCC.setVisibility(View.VISIBLE);
        } else {
            ivSelectCC.setVisibility(View.INVISIBLE);
        }

        // Unknown codes, including an empty string, fall back to the generic card image; a null
        // code throws here.
        if (cardTypes[position].equals("V")) {
            ivCardType.setImageResource(R.mipmap.ic_visa_card);
        } else if (cardTypes[position].equals("M")) {
            ivCardType.setImageResource(R.mipmap.ic_mastercard);
        } else if (cardTypes[position].equals("A")) {
            ivCardType.setImageResource(R.mipmap.ic_amex);
        } else {
            ivCardType.setImageResource(R.mipmap.ic_credit_card);
        }

        tvCardMask.setText(maskedNumbers[position]);

        loCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurePrefs.putString(activity, AppConfig.selectedTokenIdKey, cardTokens[position]);
                SecurePrefs.putString(activity, AppConfig.selectedCardMaskKey, maskedNumbers[position]);
                SecurePrefs.putInt(activity, AppConfig.selectedTokenPositionKey, position);
                notifyDataSetChanged();
            }
        });

        btnRevokeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.showAlert("Revoke Card", "Are you sure want to revoke?");
                confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.hide();
                    }
                });

                confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.hide();
                    }
                });
            }
        });

        View rootView = rowView;
        FontApplier fontApplier = new FontApplier(activity.getAssets(), "Arimo-Regular.ttf");
        fontApplier.applyFont((ViewGroup) rootView);
        return rowView;
    }
}
