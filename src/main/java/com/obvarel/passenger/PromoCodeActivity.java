/*
 * Lets the user pick a promo from a server-loaded list or type a code, checks the code against the
 * current booking and passes the outcome back to the calling screen. onCreate binds views, reads
 * the client mobile from encrypted preferences and the booking details from extras into fields,
 * and starts LoadPromoTask. That task's callback fills the RecyclerView through PromoAdapter.
 * Submitting a typed code runs ValidatePromoTask, whose success callback closes the screen with
 * that code. The back button, system back and the home item also close the screen, and each one
 * chooses which code to return.
 */
package com.obvarel.passenger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.android.gms.maps.model.LatLng;
import com.obvarel.passenger.adapters.PromoAdapter;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.PromoListTask;
import com.obvarel.passenger.service.ValidatePromoCodeTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.SecurePrefs;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lists promos and validates a typed code. Every result is returned with code
 * AppConfig.promoCodeRequest and a "promocode" extra.
 */
public class PromoCodeActivity extends AppCompatActivity {
    /**
     * clearButton only empties the text field.
     */
    public ImageView submitButton, backButton, clearButton;
    public EditText promoCodeEdit;
    private PromoAdapter adapter;
    /**
     * The field is static, so code outside this instance can reach the list. bindViews reassigns
     * it each time the activity is created.
     */
    public static RecyclerView recyclerView;
    public DetailsDialog progressHelper;
    public CustomToast messageHelper;
    public SharedPreferences prefs;
    /**
     * bindViews fills this from encrypted preferences, and it is passed to both tasks.
     */
    public String clientMobile;
    /**
     * Each submit sets this from the text field, and ValidatePromoTask.onSuccess reads it back, so
     * it holds the code that was checked.
     */
    public String promoCode;
    public LatLng pickupLocation;
    /**
     * The booking details come from extras. extraPromoCode is the code the caller already had, and
     * it is returned on back when no code was applied here.
     */
    public String selectedBookingType = "", selectedBookingTime = "", extraPromoCode = "NA";
    /**
     * 0 means no cab type was passed in, and submitPromoCode then refuses every code.
     */
    int selectedCabType = 0;

    /**
     * The code is not trimmed. A cab type of 0, meaning no cab type extra, also shows the "enter code"
     * prompt.
     */
    public void submitPromoCode() {
        promoCode = promoCodeEdit.getText().toString();
        Calendar c = Calendar.getInstance();
        // The check request gets the current device time in this format and the default time zone.
        // selectedBookingTime goes only to the list task.
        String bookingTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
        if (promoCode == null || promoCode.equals("") || selectedCabType == 0) {
            messageHelper.showToast("Please enter code...");
        } else {
            progressHelper.showDetails("Validating...");
            // Both ValidatePromoTask callbacks hide the dialog shown here.
            new ValidatePromoTask(pickupLocation, clientMobile, promoCode, selectedCabType, selectedBookingType, bookingTime, this).execute();
        }
    }

    public void setListeners() {
        // This repeats the onBackPressed logic, so the on-screen arrow and system back return the
        // same code.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("AcmeRide Passenger PromoCodeActivity onBackPressed " + extraPromoCode + " " + AppConfig.appliedPromoCode);
                Intent returnIntent = new Intent();
                // A non-null AppConfig.appliedPromoCode takes precedence over the promo code received
                // in the extras.
                returnIntent.putExtra("promocode", AppConfig.appliedPromoCode != null ? AppConfig.appliedPromoCode : extraPromoCode);
                setResult(AppConfig.promoCodeRequest, returnIntent);
                finish();
            }
        });
        promoCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // IME action "done"
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard is hidden, then the code is submitted as the submit button
                    // would do it. Returning true marks the action as consumed.
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(promoCodeEdit.getWindowToken(), 0);
                    submitPromoCode();
                    handled = true;
                }
                return handled;
            }
        });
        promoCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                s.toString().length();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPromoCode();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field is emptied. AppConfig.appliedPromoCode and extraPromoCode are
                // untouched, so back still returns one of them.
                promoCodeEdit.setText("");
            }
        });

    }

    /**
     * The encrypted preferences must be opened here, because clientMobile is read from them
     * before the list task starts.
     */
    public void bindViews() {
        submitButton = (ImageView) findViewById(R.id.btn_promocodeSubmit);
        backButton = (ImageView) findViewById(R.id.iv_backMyTrips);
        promoCodeEdit = (EditText) findViewById(R.id.editText_promocode);
        clearButton = (ImageView) findViewById(R.id.iv_clearPromocode);
        String masterKeyAlias = null;
        try {
            // A failure here is printed and leaves the alias null; the null check after the store
            // is opened covers that path.
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            System.out.println("AcmeRide Passenger masterKeyAlias homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("AcmeRide Passenger masterKeyAlias homefragment " + e);
            e.printStackTrace();
        }

        try {
            prefs = EncryptedSharedPreferences.create(
                    AppConfig.userDataKey, masterKeyAlias,
                    getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException e) {
            System.out.println("AcmeRide Passenger EncryptedSharedPreferences homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("AcmeRide Passenger EncryptedSharedPreferences homefragment " + e);
            e.printStackTrace();
        }
        // This fallback keeps prefs non-null when clientMobile is read on the next line.
        if (prefs == null) prefs = SecurePrefs.open(getApplicationContext());
        // clientMobile holds the value stored under AppConfig.clientMobileKey, or "" if none.
        clientMobile = prefs.getString(AppConfig.clientMobileKey, "");
        // The list is configured only later, in LoadPromoTask.onLoaded.
        recyclerView = (RecyclerView) findViewById(R.id.promo_recycler_list);
        progressHelper = new DetailsDialog(this);
        messageHelper = new CustomToast(this);

        // Without extras the defaults remain: cab type 0, empty booking type and time, "NA" and no pickup
        // location. If a bundle exists but a key is missing, getString returns null over the
        // default and getInt returns 0.
        Bundle activityBundle = getIntent().getExtras();
        if (activityBundle != null) {
            // A missing key leaves 0 here, so submitPromoCode shows the "enter code" prompt for
            // any typed code.
            selectedCabType = activityBundle.getInt(AppConfig.selectedCabTypePcKey);
            selectedBookingType = activityBundle.getString(AppConfig.selectedBookingTypeKey);
            selectedBookingTime = activityBundle.getString(AppConfig.selectedBookingTimeKey);
            extraPromoCode = activityBundle.getString("promoC");
            // pickupLocation stays null if "picloc" is missing and is passed as is to
            // ValidatePromoTask.
            pickupLocation = activityBundle.getParcelable("picloc");
            System.out.println("AcmeRide Passenger PromoCodeActivity promoC " + extraPromoCode);
        }
    }

    /**
     * The action bar is hidden, so leaving the screen relies on backButton and system back. The
     * status bar color is set only from Lollipop on.
     */
    public void setupActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.singha_yellow_2));
        }
        getSupportActionBar().hide();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; setResult followed by finish closes the screen. For
        // example, with no code applied here (appliedPromoCode null) and an incoming "NA", the
        // result is "NA".
        System.out.println("AcmeRide Passenger PromoCodeActivity onBackPressed " + extraPromoCode + " " + AppConfig.appliedPromoCode);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("promocode", AppConfig.appliedPromoCode != null ? AppConfig.appliedPromoCode : extraPromoCode);
        setResult(AppConfig.promoCodeRequest, returnIntent);
        finish();
    }

    /**
     * bindViews must run before LoadPromoTask, which reads clientMobile, the booking type and time and
     * selectedCabType. The dialog shown here is hidden by both task callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        setupActionBar();
        bindViews();
        setListeners();
        progressHelper.showDetails("Loading data...");
        new LoadPromoTask(this, clientMobile, selectedBookingType, selectedBookingTime, selectedCabType).execute();
        new FontApplier(this.getAssets(), "Arimo-Regular.ttf").applyFont((ViewGroup) this.findViewById(android.R.id.content));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unlike back, home always returns "NA" and ignores both the applied and the incoming
        // code.
        if (item.getItemId() == android.R.id.home) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("promocode", "NA");
            setResult(AppConfig.promoCodeRequest, returnIntent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * promos is a member of PromoListTask. The adapter receives that list along with the same
     * booking details and the incoming code.
     */
    private class LoadPromoTask extends PromoListTask {
        public LoadPromoTask(Context context, String clientMobile, String selectedBookingType, String selectedBookingTime, int selectedCabType) {
            super(context, clientMobile, selectedBookingType, selectedBookingTime, selectedCabType);
        }

        @Override
        public void onLoaded() {
            adapter = new PromoAdapter(promos, getApplicationContext(), PromoCodeActivity.this,
                    PromoCodeActivity.this.selectedBookingType, PromoCodeActivity.this.selectedBookingTime,
                    PromoCodeActivity.this.selectedCabType, PromoCodeActivity.this.extraPromoCode);
            // The layout manager, animator and adapter are attached only when data arrives, so the
            // list stays empty until then.
            LinearLayoutManager layoutManager = new LinearLayoutManager(PromoCodeActivity.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            progressHelper.hide();
        }

        @Override
        public void onError() {
            // On error the dialog is hidden with no message shown, and the list stays empty.
            progressHelper.hide();
        }
    }

    /**
     * Success returns the typed code plus selectedBookingType under selectedBookingTypeKey. Failure
     * keeps the screen open.
     */
    public class ValidatePromoTask extends ValidatePromoCodeTask {

        public ValidatePromoTask(LatLng position, String clientMobile, String promoCode, int cabType, String bookingType, String bookingTime, Context context) {
            super(position, clientMobile, promoCode, cabType, bookingType, bookingTime, context);
        }

        @Override
        public void onSuccess() {
            progressHelper.hide();
            // The returned code is the untrimmed text that was sent for checking. The booking type
            // is returned with it under its own key.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("promocode", PromoCodeActivity.this.promoCode);
            returnIntent.putExtra(AppConfig.selectedBookingTypeKey, PromoCodeActivity.this.selectedBookingType);
            setResult(AppConfig.promoCodeRequest, returnIntent);
            finish();
        }

        @Override
        public void onFailure() {
            progressHelper.hide();
            // The typed code remains in the field, so it can be edited and submitted again.
            messageHelper.showToast("Invalid PromoCode...");
        }
    }
}
