/*
 * Edits the user's name or email and sends the change to the server through SaveProfileTask; the
 * "from" extra picks which one. onCreate binds views. setListeners then fills the fields from the
 * launching intent and connects the save buttons and the keyboard "done" actions to saveName and
 * saveEmail. Each save checks the input, shows a progress dialog and starts the task with the
 * mobile number, one new value and one unchanged value. On success the task callback writes the
 * result to SessionManager, to encrypted preferences and to MainActivity's static header views,
 * then closes the screen; failure or no network only hides the dialog and shows a toast.
 */
package com.obvarel.passenger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.UpdateProfileTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.SessionManager;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileEditActivity extends AppCompatActivity {
    public LinearLayout editNameLayout, editEmailLayout;
    public EditText firstNameEdit, lastNameEdit, emailEdit;
    public Button saveNameButton, saveEmailButton;
    public SessionManager sessionManager;
    /**
     * populateFields overwrites all five from intent extras. editFlag only picks the title, while
     * fromScreen decides which layout is shown and which branch SaveProfileTask.onSuccess takes.
     */
    public String fromScreen = "", currentName = "", currentEmail = "", mobile = "", editFlag = "";
    /**
     * saveName and saveEmail show this before a task starts, and each of the three task callbacks
     * hides it.
     */
    public DetailsDialog progressHelper;
    public CustomToast messageHelper;
    /**
     * These hold the value just submitted so onSuccess can store it once the server accepts it.
     * They stay null until a save passes validation.
     */
    public String newName, newEmail;

    public static boolean isValidEmail(String email) {
        String emailRegex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(emailRegex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public void setListeners() {
        // This runs first so the fields already hold the current values before any listener can
        // fire a save.
        populateFields();
        saveNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
        saveEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEmail();
            }
        });
        // Pressing "done" on the last-name field hides the keyboard and saves, so no button tap is
        // needed. Returning true marks the action as consumed; other actions return false and keep
        // the default handling.
        lastNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // IME action "done"
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(lastNameEdit.getWindowToken(), 0);
                    saveName();
                    handled = true;
                }
                return handled;
            }
        });
        // The email field follows the same pattern and ends in saveEmail.
        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // IME action "done"
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
                    saveEmail();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * setContentView and bindViews must run first, because this writes into the bound EditTexts
     * and layouts. Both layouts keep their layout-file visibility unless "from" is "name" or
     * "email".
     */
    public void populateFields() {
        Intent intent = getIntent();
        editFlag = intent.getStringExtra("flag");
        fromScreen = intent.getStringExtra("from");
        currentName = intent.getStringExtra("name");
        currentEmail = intent.getStringExtra("email");
        mobile = intent.getStringExtra("mobile");
        setTitle(editFlag.equals("name") ? "Edit Name" : editFlag.equals("email") ? "Edit Email Address" : "Error");
        if (fromScreen.equals("name")) {
            String splitFullName[] = currentName.split("\\s+");
            // The last word becomes the last name, everything before it the first name
            if (splitFullName.length > 2) {
                // For "Ana Maria Lopez" the substring drops the five characters of "Lopez", and
                // trim removes the space left behind, giving "Ana Maria". Taking a substring
                // instead of joining the words keeps the original spacing between the earlier
                // words.
                firstNameEdit.setText(currentName.substring(0, currentName.length() - splitFullName[splitFullName.length - 1].length()).trim());
                lastNameEdit.setText(splitFullName[splitFullName.length - 1]);
            } else if (splitFullName.length == 2) {
                firstNameEdit.setText(splitFullName[0]);
                lastNameEdit.setText(splitFullName[1]);
            } else {
                // A single word fills only the first name and leaves the last-name field as laid
                // out.
                firstNameEdit.setText(splitFullName[0]);
            }
            editNameLayout.setVisibility(View.VISIBLE);
        } else if (fromScreen.equals("email")) {
            editEmailLayout.setVisibility(View.VISIBLE);
            emailEdit.setText(currentEmail);
        }
    }

    /**
     * This must run before setListeners, which dereferences these views. SessionManager, the
     * dialog and the toast helper are created here once per activity instance.
     */
    public void bindViews() {
        editNameLayout = (LinearLayout) findViewById(R.id.lo_editName);
        editEmailLayout = (LinearLayout) findViewById(R.id.lo_editEmail);
        firstNameEdit = (EditText) findViewById(R.id.et_firstName);
        lastNameEdit = (EditText) findViewById(R.id.et_lastName);
        emailEdit = (EditText) findViewById(R.id.et_email);
        saveNameButton = (Button) findViewById(R.id.btn_saveName);
        saveEmailButton = (Button) findViewById(R.id.btn_saveEmail);
        sessionManager = new SessionManager(this);
        progressHelper = new DetailsDialog(this);
        messageHelper = new CustomToast(this);
    }

    /**
     * Only a trimmed, non-empty address that passes isValidEmail reaches the server; each failed
     * check sets its own error message on the field. The request carries currentName unchanged, so
     * only the email changes.
     */
    public void saveEmail() {
        String email = emailEdit.getText().toString().trim();
        if (email.equals("")) {
            emailEdit.setError("Enter Email Address");
        } else if (!isValidEmail(email)) {
            emailEdit.setError("Enter Valid Email Address");
        } else {
            // Clearing the error stops the field from still showing an earlier message while the
            // update runs.
            emailEdit.setError(null);
            newEmail = email;
            progressHelper.showDetails("Updating your Email...");
            new SaveProfileTask(mobile, currentName, newEmail, this).execute();
        }
    }

    public void saveName() {
        String firstName = firstNameEdit.getText().toString().trim();
        String lastName = lastNameEdit.getText().toString().trim();
        // The save is refused only when both parts are empty; one filled part is enough.
        if (firstName.equals("") && lastName.equals("")) {
            firstNameEdit.setError("Enter Name");
        } else {
            firstNameEdit.setError(null);
            lastNameEdit.setError(null);
            // The parts are joined with one space even when one is empty, so first "Ana" with no
            // last name gives "Ana ", and a last name alone gives " Lopez".
            newName = firstName + " " + lastName;
            progressHelper.showDetails("Updating your Name...");
            // currentEmail is sent unchanged, so this request alters only the name.
            new SaveProfileTask(mobile, newName, currentEmail, this).execute();
        }
    }

    /**
     * setStatusBarColor exists only from Lollipop on, hence the version check. The close icon is
     * tinted with SRC_ATOP, so it takes the color but keeps its own shape.
     */
    public void setupActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.singha_yellow_2));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        Drawable upArrow = getResources().getDrawable(R.mipmap.ic_close_activity_3);
        upArrow.setColorFilter(getResources().getColor(R.color.budget_color_main), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        // setupActionBar comes after setContentView so the support action bar exists. The font is
        // applied last, over the whole content root, after all views are bound and filled.
        setupActionBar();
        bindViews();
        setListeners();
        new FontApplier(this.getAssets(), "Arimo-Regular.ttf").applyFont((ViewGroup) this.findViewById(android.R.id.content));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close arrow just finishes the screen. No result is set, so the caller sees nothing
        // changed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is an inner, non-static class, so its callbacks can reach the activity's fields, dialog
     * and views. All three callbacks hide the dialog that the save method showed.
     */
    public class SaveProfileTask extends UpdateProfileTask {
        public SaveProfileTask(String mobile, String fullName, String email, Context context) {
            super(mobile, fullName, email, context);
        }

        @Override
        public void onFailure() {
            progressHelper.hide();
            // Concatenating with "" turns the task's respond value into a string even when it is
            // null.
            messageHelper.showToast("" + respond);
        }

        @Override
        public void onSuccess() {
            // The branch follows fromScreen, not editFlag. The activity declares no name or email
            // field, so in these branches they resolve to members of UpdateProfileTask, and each
            // branch pairs the new value with that other member.
            if(fromScreen.equals("name")){
                sessionManager.updateUserNameEmail(newName, email, mobile);
                String masterKeyAlias = null;
                try {
                    // A failure here is only printed and leaves the alias null.
                    masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                SharedPreferences sharedPref = null;
                try {
                    sharedPref = EncryptedSharedPreferences.create(
                            AppConfig.userDataKey, masterKeyAlias,
                            getApplicationContext(),
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This guarantees a non-null store before edit(), whichever step above failed.
                if (sharedPref == null) sharedPref = SecurePrefs.open(getApplicationContext());

                SharedPreferences.Editor prefEditor = sharedPref.edit();
                prefEditor.putString(AppConfig.clientNameKey, newName);
                prefEditor.putString(AppConfig.clientEmailKey, email);
                // commit writes synchronously, so the stored values are in place before finish()
                // runs.
                prefEditor.commit();
                // Writing straight into MainActivity's static view makes its header show the new
                // name without a reload.
                MainActivity.nameView.setText(newName + "");
            }else if(fromScreen.equals("email")){
                // The email branch runs the same sequence as the name branch, with the roles of
                // the new and carried-over values swapped.
                sessionManager.updateUserNameEmail(name, newEmail, mobile);
                String masterKeyAlias = null;
                try {
                    masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                SharedPreferences sharedPref = null;
                try {
                    sharedPref = EncryptedSharedPreferences.create(
                            AppConfig.userDataKey, masterKeyAlias,
                            getApplicationContext(),
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (sharedPref == null) sharedPref = SecurePrefs.open(getApplicationContext());

                SharedPreferences.Editor prefEditor = sharedPref.edit();
                prefEditor.putString(AppConfig.clientNameKey, name);
                prefEditor.putString(AppConfig.clientEmailKey, newEmail);
                prefEditor.commit();
                // Both header views are refreshed here: the name with the task's value and the
                // email with the new one.
                MainActivity.nameView.setText(name + "");
                MainActivity.emailView.setText(newEmail + "");
            }
            // Either branch reaches this point. So does a fromScreen that matches neither; then
            // nothing is stored, but the success toast still shows and the screen closes.
            progressHelper.hide();
            messageHelper.showToast("Successfully Updated...");
            finish();
        }

        @Override
        public void onNoNetwork() {
            progressHelper.hide();
            // The screen stays open with the entered values, so the user can retry.
            messageHelper.showToast("Please try again...");
        }
    }
}
