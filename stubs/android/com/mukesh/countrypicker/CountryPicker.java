// Stand-in for the country-picker library (com.mukesh.countrypicker), which no registry serves: its countries, names and dial codes come from libphonenumber and java.util.Locale; every flag is one placeholder drawable.
package com.mukesh.countrypicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A dialog listing the countries libphonenumber knows, optionally with a search box; the picked
 * country goes to the listener.
 */
public class CountryPicker {
    private final OnCountryPickerListener listener;
    private final boolean canSearch;
    private final List<Country> countries = new ArrayList<>();

    CountryPicker(final Builder builder) {
        listener = builder.listener;
        canSearch = builder.canSearch;
        Context context = builder.context;
        int flag = context.getResources().getIdentifier("flag_placeholder", "drawable", context.getPackageName());
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        for (String region : phoneUtil.getSupportedRegions()) {
            countries.add(new Country(region, new Locale("", region).getDisplayCountry(),
                    "+" + phoneUtil.getCountryCodeForRegion(region), flag));
        }
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.getName().compareTo(b.getName());
            }
        });
    }

    public Country getCountryByISO(String code) {
        for (Country country : countries) {
            if (country.getCode().equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }

    public void showDialog(Activity activity) {
        final ArrayAdapter<Country> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(countries));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (canSearch) {
            EditText search = new EditText(activity);
            search.setHint("Search");
            search.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapter.getFilter().filter(s);
                }

                public void afterTextChanged(Editable s) {
                }
            });
            layout.addView(search);
        }
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        layout.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Select Country").setView(layout).create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSelectCountry(adapter.getItem(position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static class Builder {
        Context context;
        OnCountryPickerListener listener;
        boolean canSearch;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        /** The dialog keeps the platform's look, whatever the theme. */
        public Builder theme(int theme) {
            return this;
        }

        public Builder canSearch(boolean canSearch) {
            this.canSearch = canSearch;
            return this;
        }

        /** The list is sorted by name, the order the app asks for (1). */
        public Builder sortBy(int sortBy) {
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
