/*
 * Collects a rider's registration details and checks them on the device. Only when every check
 * passes does it show a loading dialog and start RegistrationTask with the normalised mobile
 * number. The country picker sets dialCode, countryCode and the mobile length limits that
 * validateAndSubmit applies; the defaults match the preset "LK" flag. prefillFromIntent fills the
 * fields from the launching intent and records the login type. On success, the task writes the
 * profile through prefsEditor, which onCreate builds from the encrypted user-data store.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.OnCountryPickerListener;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.RegisterTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.SessionManager;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.regex.Pattern;

/**
 * Registration form for name, title, mobile with dial code, and optional e-mail. On server success
 * it saves them to encrypted prefs and opens PIN verification. onSelectCountry is the picker's callback.
 */
public class UserRegitrationActivity extends Activity implements OnCountryPickerListener {
    Spinner titleSpinner;
    public EditText nameEditText;
    public EditText mobileEditText;
    public EditText emailEditText;
    public CustomToast messageDialog;
    public DetailsDialog loadingDialog;
    /**
     * Lower and upper digit limits for numbers outside "LK". The lower value of 10 also caps the
     * input at start, matching the default "LK" country.
     */
    public int minMobileLength = 10;
    public int maxMobileLength = 15;
    String fbFirstName = "";
    String fbLastName = "";
    String fbEmail = "";
    String googleName = "";
    String googleEmail = "";
    String mobile;
    String name;
    String title;
    String email;
    /**
     * Paired with countryCode "LK", so a user who never opens the picker registers with these
     * defaults.
     */
    String dialCode = "+94";
    public TextView countryCodeTextView;
    private CountryPicker countryPicker;
    ImageView flagImageView;
    private CountryPicker.Builder countryPickerBuilder;
    String countryCode = "LK";
    public int titlePosition = 0;
    /**
     * Recomputed on every validateAndSubmit call. All four must be true to submit.
     */
    boolean nameValid = false;
    boolean mobileValid = false;
    boolean emailValid = false;
    boolean countryCodeValid = false;

    SharedPreferences encryptedPrefs;
    /**
     * Editor opened once in onCreate and committed in RegistrationTask.onSuccess.
     */
    SharedPreferences.Editor prefsEditor;

    public static boolean isValidEmail(String email) {
        String emailRegex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pat = Pattern.compile(emailRegex, Pattern.CASE_INSENSITIVE);
        return pat.matcher(email).matches();
    }

    public class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            validateAndSubmit();
        }
    }

    public class CountryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openCountryPicker();
        }
    }

    public class RegistrationTask extends RegisterTask {

        public RegistrationTask(Context context, String dialCode, String mobile, String name, String email, String countryCode) {
            super(context, dialCode, mobile, name, email, countryCode);
        }

        /**
         * A null or empty message falls back to a generic toast. The loading dialog is hidden in
         * both cases, so the form can be submitted again.
         */
        @Override
        public void onError(String error) {
            if(error == null || error.equals("")){
                messageDialog.showToast("Error...");
            } else {
                messageDialog.showToast(error);
            }
            loadingDialog.hide();
        }

        @Override
        public void onSuccess() {
            loadingDialog.hide();
            messageDialog.showToast("Registration Success...");

            // Values come from the outer activity's fields as set by validateAndSubmit, so the
            // stored mobile is the normalised one.
            prefsEditor.putString(AppConfig.clientMobileKey, UserRegitrationActivity.this.mobile);
            prefsEditor.putString(AppConfig.clientNameKey, UserRegitrationActivity.this.name);
            prefsEditor.putString(AppConfig.clientEmailKey, UserRegitrationActivity.this.email);
            prefsEditor.putString(AppConfig.titleKey, title);
            prefsEditor.putInt(AppConfig.titlePositionKey, titlePosition);
            // The dial code is saved under countryCodeKey, where the start-up screen reads it back
            // for PIN verification.
            prefsEditor.putString(AppConfig.countryCodeKey, UserRegitrationActivity.this.dialCode);
            // commit writes synchronously, so the profile is stored before this activity finishes.
            prefsEditor.commit();

            Intent intent = new Intent(UserRegitrationActivity.this, PINSenderActivity.class);
            intent.putExtra("country_code", UserRegitrationActivity.this.dialCode);
            intent.putExtra("phone", UserRegitrationActivity.this.mobile);
            intent.putExtra("title", title);
            intent.putExtra("name", UserRegitrationActivity.this.name);
            intent.putExtra("email", UserRegitrationActivity.this.email);
            // This second "title" extra replaces the first, so PINSenderActivity receives "NA".
            intent.putExtra("title", "NA");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        }
    }

    /**
     * countryPicker is null until setupCountryPicker runs in onCreate; a tap before then does
     * nothing.
     */
    private void openCountryPicker() {
        if (countryPicker != null) {
            countryPicker.showDialog(this);
        }
    }

    /**
     * Called by the picker with the chosen country. It updates the flag and dial code and derives
     * minMobileLength from the digit count of the library's example national number for that
     * calling code. A nine-digit example gives a minimum of 9, so entries of 9 to 15 digits pass
     * validation. If the dial code does not parse or no example exists, the exception sets the
     * minimum to 15.
     */
    @Override
    public void onSelectCountry(Country countryInfo) {
        int flagId = countryInfo.getFlag();
        flagImageView.setImageResource(flagId);
        countryCodeTextView.setText(countryInfo.getDialCode());
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            int countryCallingCode = Integer.parseInt(countryInfo.getDialCode());
            minMobileLength = String.valueOf(phoneUtil.getExampleNumber(phoneUtil.getRegionCodeForCountryCode(countryCallingCode)).getNationalNumber()).length();
        } catch (Exception e) {
            minMobileLength = maxMobileLength;
        }

        dialCode = countryInfo.getDialCode();
        countryCode = countryInfo.getCode();

        // "LK" keeps its own rule: the minimum is forced to 10 and the input capped at 10
        // characters. Every other country gets the 15-character cap.
        if (countryCode.equals("LK")) {
            minMobileLength = 10;
            mobileEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(minMobileLength)});
        } else {
            mobileEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxMobileLength)});
        }
        // Cleared because a number typed under the old country's rules may not fit the new limits.
        mobileEditText.setText("");
    }

    /**
     * Reads and trims the fields, sets each validity flag, and shows an error on each failing
     * field. Only when all four flags are true does it show the loading dialog and start
     * RegistrationTask. mobile may be rewritten here, so the value sent and later saved is the
     * normalised one.
     */
    public void validateAndSubmit() {
        name = nameEditText.getText().toString().trim();
        mobile = mobileEditText.getText().toString().trim();

        if (emailEditText.getText() != null) {
            email = emailEditText.getText().toString().trim();
        } else {
            email = "";
        }

        // An empty dial code blocks submission without showing any field error.
        if (dialCode.equals("")) {
            countryCodeValid = false;
        } else {
            countryCodeValid = true;
        }

        if (name.length() <= 0) {
            nameEditText.setError("Name is required...");
            nameValid = false;
        } else {
            nameValid = true;
        }
        // The title and its position are read even when other checks fail, and both are later
        // saved with the profile.
        title = titleSpinner.getSelectedItem().toString();
        titlePosition = titleSpinner.getSelectedItemPosition();

        // For "LK", two forms pass, and both end as ten digits starting "07". A 10-digit entry
        // starting "07" is kept as is. A 9-digit entry starting '7' gets a leading "0", so
        // "771234567" becomes "0771234567". "0112345678" is rejected because of its second digit.
        if (countryCode.equals("LK")) {
            // A length of 8 or less fails here; the input filter already prevents more than 10
            // characters.
            if (mobile.length() <= 8 || mobile.equals("")) {
                mobileValid = false;
                if (mobile.equals("")) {
                    mobileEditText.setError("Mobile number is required...");
                } else {
                    if (mobile.length() <= 8) {
                        mobileEditText.setError("Your mobile number must contain 10 or 9 digits...");
                    }
                }
            } else {
                if (mobile.length() == 10 && mobile.charAt(1) == '7' && mobile.charAt(0) == '0') {
                    mobileValid = true;
                    mobile = mobile + "";
                } else if (mobile.length() == 9 && mobile.charAt(0) == '7') {
                    mobileValid = true;
                    mobile = "0" + mobile + "";
                } else {
                    mobileEditText.setError("Invalid mobile number...");
                    mobileValid = false;
                }
            }
        } else {
            if (mobile.equals("")) {
                mobileValid = false;
                mobileEditText.setError("Mobile number is required...");
            } else {
                // Other countries accept any length from minMobileLength to maxMobileLength and
                // send the number unchanged. Both other branches show the same error.
                if (mobile.length() >= minMobileLength && mobile.length() <= maxMobileLength) {
                    mobileValid = true;
                    mobile = mobile + "";
                } else if (mobile.length() >= minMobileLength) {
                    mobileEditText.setError("Invalid mobile number...");
                    mobileValid = false;
                } else {
                    mobileValid = false;
                    mobileEditText.setError("Invalid mobile number...");
                }
            }
        }

        // E-mail is optional: an empty value passes, while a non-empty one must match
        // isValidEmail. A valid entry clears an earlier error.
        if (email.length() > 0) {
            if (!isValidEmail(email)) {
                emailEditText.setError("Invalid e-mail address...");
                emailValid = false;
            } else {
                emailEditText.setError(null);
                emailValid = true;
            }
        } else {
            emailValid = true;
        }

        if (nameValid && mobileValid && emailValid && countryCodeValid) {
            loadingDialog.showDetails("Validating...");
            new RegistrationTask(getApplicationContext(), dialCode, mobile, name, email, countryCode).execute();
        }
    }

    /**
     * Needs extras containing a "From" value. "fb", "google" and "phone" fill the name and e-mail
     * and save a login type. "recent" restores mobile, name, e-mail and title position without
     * saving a login type. Any other value changes nothing.
     */
    public void prefillFromIntent() {
        Bundle bundle = getIntent().getExtras();
        String from = bundle.getString("From");
        if (from.equals("fb")) {
            fbFirstName = bundle.getString("fbFName");
            fbLastName = bundle.getString("fbLName");
            fbEmail = bundle.getString("fbEmail");
            // The "fb" first and last names are joined with one space.
            nameEditText.setText(fbFirstName + " " + fbLastName);
            emailEditText.setText(fbEmail);
            SecurePrefs.putString(this, AppConfig.loginTypeKey, "FB");
        } else if (from.equals("google")) {
            googleName = bundle.getString("googleName");
            googleEmail = bundle.getString("googleEmail");
            nameEditText.setText(googleName);
            emailEditText.setText(googleEmail);
            SecurePrefs.putString(this, AppConfig.loginTypeKey, "GOOGLE");
        } else if (from.equals("phone")) {
            nameEditText.setText("");
            emailEditText.setText("");
            SecurePrefs.putString(this, AppConfig.loginTypeKey, "PHONE");
        } else if (from.equals("recent")) {
            String mobile = bundle.getString("mobile");
            String name = bundle.getString("name");
            String email = bundle.getString("email");
            int titlePosition = bundle.getInt("title_position");

            mobileEditText.setText(mobile);
            nameEditText.setText(name);
            emailEditText.setText(email);
            // Works because onCreate sets the spinner's adapter before calling this method.
            titleSpinner.setSelection(titlePosition);
        }
    }

    /**
     * Builds the searchable picker with this activity as listener and shows the "LK" flag to match
     * the default dialCode and countryCode. onSelectCountry is not called here, so the limits set
     * in onCreate stay until the user picks a country.
     */
    public void setupCountryPicker() {
        countryPickerBuilder = new CountryPicker.Builder();
        countryPickerBuilder.with(this);
        countryPickerBuilder.listener(this);

        countryPickerBuilder.theme(2);
        countryPickerBuilder.canSearch(true);
        countryPickerBuilder.sortBy(1);
        countryPicker = countryPickerBuilder.build();

        Country country = countryPicker.getCountryByISO("LK");
        int flagId = country.getFlag();
        flagImageView.setImageResource(flagId);
    }

    /**
     * Order matters. The views and the title adapter are set up before prefillFromIntent writes
     * into them. messageDialog, loadingDialog and prefsEditor exist before the submit button or
     * the Done key can start validateAndSubmit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_registe_layout);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.obvarel_green));
        }

        mobileEditText = (EditText) findViewById(R.id.cus_mobile);
        nameEditText = (EditText) findViewById(R.id.cus_name);
        emailEditText = (EditText) findViewById(R.id.cus_email);

        countryCodeTextView = (TextView) findViewById(R.id.countryCodeTV);
        flagImageView = (ImageView) findViewById(R.id.flagImageView);

        // A 10-character cap for the default "LK" country, which onSelectCountry replaces.
        mobileEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(minMobileLength)});

        String[] titleSource = {"Mr.", "Mrs.", "Miss.", "Rev."};
        titleSpinner = (Spinner) findViewById(R.id.sp_customerTitle);
        ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, titleSource);
        titleAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        titleSpinner.setAdapter(titleAdapter);

        new SessionManager(getApplicationContext());
        prefillFromIntent();

        String masterKeyAlias = null;
        try {
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            System.out.println("Farely Rider masterKeyAlias statechecker " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Farely Rider masterKeyAlias statechecker " + e);
            e.printStackTrace();
        }

        try {
            encryptedPrefs = EncryptedSharedPreferences.create(AppConfig.userDataKey, masterKeyAlias, getApplicationContext(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException e) {
            System.out.println("Farely Rider EncryptedSharedPreferences statechecker " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Farely Rider EncryptedSharedPreferences statechecker " + e);
            e.printStackTrace();
        }
        // If key creation or opening failed, encryptedPrefs is still null and the SecurePrefs
        // store is used instead, so prefsEditor can still be created.
        if (encryptedPrefs == null) encryptedPrefs = SecurePrefs.open(getApplicationContext());
        prefsEditor = encryptedPrefs.edit();

        messageDialog = new CustomToast(this);

        loadingDialog = new DetailsDialog(this);

        setupCountryPicker();

        Button submitButton = (Button) findViewById(R.id.btn_next);
        submitButton.setOnClickListener(new SubmitClickListener());

        countryCodeTextView.setOnClickListener(new CountryClickListener());

        // The Done key on the e-mail field hides the keyboard and then acts like the submit
        // button. Other actions are left unhandled, so their default behaviour applies.
        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Hide the soft keyboard when Done is pressed
                    InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);

                    validateAndSubmit();
                    handled = true;
                }
                return handled;
            }
        });

        // Runs last so the font reaches every view already in the content tree.
        new FontApplier(getAssets(), "Arimo-Regular.ttf").applyFont((ViewGroup) findViewById(android.R.id.content));
    }
}
