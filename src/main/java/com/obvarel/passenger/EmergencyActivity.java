/*
 * Shows and edits up to two emergency contacts for the passenger, each in its own slot with name
 * and phone inputs, an add button that reveals the input area, and save, edit and delete icons.
 * onCreate wires the views, opens the encrypted preference store, reads the client mobile from it
 * and starts EmergencyLoadTask, whose onSuccess puts each slot into either a locked, filled state
 * or an empty, editable one. Save and delete clicks start an EmergencyContactTask with a flag such
 * as "1-save" or "2-delete", and its callbacks update the views of the matching slot. A
 * DetailsDialog is shown before each request and hidden in each callback shown here.
 */
package com.obvarel.passenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.GetEmergencyContactsTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * The two slots mirror each other: each listener and callback for slot 1 has a twin for slot 2
 * that touches only the views ending in 2, so a change to one slot's behaviour has to be made in
 * both.
 */
public class EmergencyActivity extends AppCompatActivity {

    public EditText nameInput1, nameInput2, phoneInput1, phoneInput2;
    public LinearLayout contactAddLayout1, contactBodyLayout1;
    public LinearLayout contactAddLayout2, contactBodyLayout2;
    public ImageView saveButton1, editButton1, deleteButton1, addButton1;
    public ImageView saveButton2, editButton2, deleteButton2, addButton2;
    /**
     * The three helpers are created in initViews and shared by both slots; the single
     * confirmDialog serves both delete buttons.
     */
    public CustomToast toastHelper;
    public DetailsDialog progressHelper;
    public CustomAlertDialog confirmDialog;
    public SharedPreferences prefs;
    /**
     * Passenger number sent with every request. It stays "" until setupListeners reads it from
     * prefs. The listeners read this field when clicked, not when created, so they see the loaded
     * value.
     */
    public String clientMobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);

        // The order matters: initViews creates prefs and the helper dialogs, setupListeners reads
        // clientMobile from prefs, and loadContacts sends that number. Swapping the last two would
        // send the empty initial value.
        setupActionBar();
        initViews();
        setupListeners();
        loadContacts();
        // Only views already in the content tree get the typeface; text set later with setText
        // keeps the typeface its view already has.
        FontApplier fontApplier = new FontApplier(getAssets(), "Arimo-Regular.ttf");
        fontApplier.applyFont((ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * Load existing emergency contacts
     */
    public void loadContacts() {
        progressHelper.showDetails("Loading contacts...");
        // The number is handed to the task here. Results come back through the EmergencyLoadTask
        // overrides below, each of which hides the dialog shown on the line above.
        new EmergencyLoadTask(this, clientMobile).execute();
    }

    /**
     * Setup all listeners
     */
    public void setupListeners() {
        // Falls back to "" when the key is missing, and that empty value is then what every
        // request carries.
        clientMobile = prefs.getString(AppConfig.clientMobileKey, "");

        // Contact 1 Listeners
        saveButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utill.hideKeyboard(EmergencyActivity.this);
                String contactName = Utill.getTrimmedText(nameInput1);
                String contactPhone = Utill.getTrimmedText(phoneInput1);
                // A save needs a name of length above zero and a phone that passes
                // Utill.isNotEmpty. Old errors are cleared only on this path, just before the
                // request is sent.
                if (contactName.length() > 0 && Utill.isNotEmpty(contactPhone)) {
                    nameInput1.setError(null);
                    phoneInput1.setError(null);
                    progressHelper.showDetails("Saving contact...");
                    // The flag carries slot and action as one token, here slot 1 and save; name
                    // and phone go with it.
                    new EmergencyContactTask(EmergencyActivity.this, clientMobile, "1-save", contactName, contactPhone).execute();
                } else {
                    // Only one error is set per attempt. With both fields blank only the name gets
                    // an error, and the phone error appears on a later try once a name is present.
                    if (contactName.length() <= 0) {
                        nameInput1.setError("Please enter a name...");
                    } else if (!Utill.isNotEmpty(contactPhone)) {
                        phoneInput1.setError("Invalid mobile no...");
                    }
                }
            }
        });
        // Pressing Done in the phone field runs the same checks and request as saveButton1, so the
        // two blocks must be kept in step.
        phoneInput1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Hides the keyboard directly through InputMethodManager, where the button
                    // uses Utill.hideKeyboard.
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneInput1.getWindowToken(), 0);
                    String contactName = Utill.getTrimmedText(nameInput1);
                    String contactPhone = Utill.getTrimmedText(phoneInput1);
                    if (contactName.length() > 0 && Utill.isNotEmpty(contactPhone)) {
                        nameInput1.setError(null);
                        phoneInput1.setError(null);
                        progressHelper.showDetails("Saving contact...");
                        new EmergencyContactTask(EmergencyActivity.this, clientMobile, "1-save", contactName, contactPhone).execute();
                    } else {
                        if (contactName.length() <= 0) {
                            nameInput1.setError("Please enter a name...");
                        } else if (!Utill.isNotEmpty(contactPhone)) {
                            phoneInput1.setError("Invalid mobile no...");
                        }
                    }

                    // Returns true only for IME_ACTION_DONE; any other action returns false and
                    // falls through to the default handling.
                    handled = true;
                }
                return handled;
            }
        });
        // Edit sends nothing. It only unlocks the inputs and swaps the edit icon for save, so the
        // slot counts as unsaved until a save succeeds.
        editButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput1.setEnabled(true);
                phoneInput1.setEnabled(true);
                saveButton1.setVisibility(View.VISIBLE);
                editButton1.setVisibility(View.GONE);
            }
        });
        deleteButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raw, untrimmed text is checked here, unlike on the save path, so a field that
                // holds only spaces counts as filled.
                String contactName = nameInput1.getText().toString();
                String contactPhone = phoneInput1.getText().toString();

                if (contactName.equals("") || contactPhone.equals("")) {
                    toastHelper.showToast("No contacts to delete...");
                } else {
                    // Text and listeners are set after showAlert on every click because
                    // confirmDialog is shared with slot 2. Without this, YES could still run the
                    // other slot's delete.
                    confirmDialog.showAlert("Delete Contact 1", "Are you sure want to delete?");
                    confirmDialog.okButton.setText("YES");
                    confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.hide();
                            progressHelper.showDetails("Deleting contact...");
                            // Delete passes empty strings for name and phone, so the flag alone
                            // names the slot.
                            new EmergencyContactTask(EmergencyActivity.this, clientMobile, "1-delete", "", "").execute();
                        }
                    });
                    confirmDialog.cancelButton.setText("NO");
                    confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.hide();
                        }
                    });
                }
            }
        });

        // Contact 2 Listeners
        saveButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utill.hideKeyboard(EmergencyActivity.this);
                String contactName = Utill.getTrimmedText(nameInput2);
                String contactPhone = Utill.getTrimmedText(phoneInput2);
                if (contactName.length() > 0 && Utill.isNotEmpty(contactPhone)) {
                    nameInput2.setError(null);
                    phoneInput2.setError(null);
                    progressHelper.showDetails("Saving contact...");
                    // Same checks and request as slot 1, with the flag "2-save".
                    new EmergencyContactTask(EmergencyActivity.this, clientMobile, "2-save", contactName, contactPhone).execute();
                } else {
                    if (contactName.length() <= 0) {
                        nameInput2.setError("Please enter a name...");
                    } else if (!Utill.isNotEmpty(contactPhone)) {
                        phoneInput2.setError("Invalid mobile no");
                    }
                }
            }
        });
        // Done-key twin of saveButton2; same rules as the slot 1 editor listener.
        phoneInput2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneInput2.getWindowToken(), 0);
                    String contactName = Utill.getTrimmedText(nameInput2);
                    String contactPhone = Utill.getTrimmedText(phoneInput2);
                    if (contactName.length() > 0 && Utill.isNotEmpty(contactPhone)) {
                        nameInput2.setError(null);
                        phoneInput2.setError(null);
                        progressHelper.showDetails("Saving contact...");
                        new EmergencyContactTask(EmergencyActivity.this, clientMobile, "2-save", contactName, contactPhone).execute();
                    } else {
                        if (contactName.length() <= 0) {
                            nameInput2.setError("Please enter a name...");
                        } else if (!Utill.isNotEmpty(contactPhone)) {
                            phoneInput2.setError("Invalid mobile no");
                        }
                    }

                    handled = true;
                }
                return handled;
            }
        });
        editButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput2.setEnabled(true);
                phoneInput2.setEnabled(true);
                saveButton2.setVisibility(View.VISIBLE);
                editButton2.setVisibility(View.GONE);
            }
        });
        deleteButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contactName = nameInput2.getText().toString();
                String contactPhone = phoneInput2.getText().toString();

                if (contactName.equals("") || contactPhone.equals("")) {
                    toastHelper.showToast("No contacts to delete...");
                } else {
                    // Listeners are reset for slot 2 here, for the same reason as in slot 1's
                    // delete.
                    confirmDialog.showAlert("Delete Contact 2", "Are you sure want to delete?");
                    confirmDialog.okButton.setText("YES");
                    confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.hide();
                            progressHelper.showDetails("Deleting contact...");
                            // Empty name and phone again; the flag names slot 2.
                            new EmergencyContactTask(EmergencyActivity.this, clientMobile, "2-delete", "", "").execute();
                        }
                    });
                    confirmDialog.cancelButton.setText("NO");
                    confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.hide();
                        }
                    });
                }
            }
        });

        // Add only reveals the input body and sends nothing. The inputs keep whatever enabled
        // state they last had.
        addButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactAddLayout1.setVisibility(View.GONE);
                contactBodyLayout1.setVisibility(View.VISIBLE);
            }
        });
        addButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactAddLayout2.setVisibility(View.GONE);
                contactBodyLayout2.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Initialize views
     */
    public void initViews() {
        // Each lookup casts by id from activity_emergency. An id missing from that layout gives
        // null, and the setOnClickListener calls in setupListeners would then throw.
        nameInput1 = (EditText) findViewById(R.id.et_ecName1);
        phoneInput1 = (EditText) findViewById(R.id.et_ecPhone1);
        nameInput2 = (EditText) findViewById(R.id.et_ecName2);
        phoneInput2 = (EditText) findViewById(R.id.et_ecPhone2);
        contactAddLayout1 = (LinearLayout) findViewById(R.id.lo_contactAdd1);
        contactBodyLayout1 = (LinearLayout) findViewById(R.id.lo_contactBody1);
        contactAddLayout2 = (LinearLayout) findViewById(R.id.lo_contactAdd2);
        contactBodyLayout2 = (LinearLayout) findViewById(R.id.lo_contactBody2);
        saveButton1 = (ImageView) findViewById(R.id.iv_saveContact1);
        editButton1 = (ImageView) findViewById(R.id.iv_editContact1);
        deleteButton1 = (ImageView) findViewById(R.id.iv_deleteContact1);
        saveButton2 = (ImageView) findViewById(R.id.iv_saveContact2);
        editButton2 = (ImageView) findViewById(R.id.iv_editContact2);
        deleteButton2 = (ImageView) findViewById(R.id.iv_deleteContact2);
        addButton1 = (ImageView) findViewById(R.id.iv_addContact1);
        addButton2 = (ImageView) findViewById(R.id.iv_addContact2);
        // Built with this Activity as context, so they belong to this screen's window.
        toastHelper = new CustomToast(this);
        progressHelper = new DetailsDialog(this);
        confirmDialog = new CustomAlertDialog(this);

        //Load preferences
        String mainKeyAlias = null;
        // Failures are only printed, and mainKeyAlias stays null, so execution always goes on to
        // the next block.
        try {
            mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            System.out.println("Ridewell Passenger masterKeyAlias homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Ridewell Passenger masterKeyAlias homefragment " + e);
            e.printStackTrace();
        }
        // Preference names are encrypted with AES-256-SIV, which is deterministic, so the same
        // name always maps to the same stored entry. Values use AES-256-GCM. If creation throws,
        // SecurePrefs makes the store anew.
        try {
            prefs = EncryptedSharedPreferences.create(
                    AppConfig.userDataKey,
                    mainKeyAlias,
                    getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException e) {
            System.out.println("Ridewell Passenger EncryptedSharedPreferences homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Ridewell Passenger EncryptedSharedPreferences homefragment " + e);
            e.printStackTrace();
        }
        // prefs stays null when create threw. This line sets it from SecurePrefs.open in that
        // case, so setupListeners has a store to read from.
        if (prefs == null) prefs = SecurePrefs.open(getApplicationContext());
    }

    /**
     * Emergency Contacts List loading task
     */
    public class EmergencyLoadTask extends GetEmergencyContactsTask {

        /**
         * The second argument is named token but receives clientMobile from loadContacts.
         */
        public EmergencyLoadTask(Context c, String token) {
            super(c, token);
        }

        @Override
        public void onError(String error) {
            // Hides progress and shows the message; slot views are left untouched.
            progressHelper.hide();
            toastHelper.showToast(error);
        }

        @Override
        public void onSuccess() {
            // A slot counts as saved when either its name or its phone is non-empty. For example,
            // a blank name with a stored phone still locks the slot and shows the edit icon.
            if (firstContactName.length() > 0 || firstContactPhone.length() > 0) {
                nameInput1.setText(firstContactName);
                phoneInput1.setText(firstContactPhone);
                nameInput1.setEnabled(false);
                phoneInput1.setEnabled(false);
                saveButton1.setVisibility(View.GONE);
                editButton1.setVisibility(View.VISIBLE);
                contactAddLayout1.setVisibility(View.GONE);
                contactBodyLayout1.setVisibility(View.VISIBLE);
            } else {
                // Empty slot: clears any leftover text, enables the inputs and shows the add view
                // instead of the body.
                nameInput1.setText("");
                phoneInput1.setText("");
                nameInput1.setEnabled(true);
                phoneInput1.setEnabled(true);
                saveButton1.setVisibility(View.VISIBLE);
                editButton1.setVisibility(View.GONE);
                contactAddLayout1.setVisibility(View.VISIBLE);
                contactBodyLayout1.setVisibility(View.GONE);
            }

            if (secondContactName.length() > 0 || secondContactPhone.length() > 0) {
                nameInput2.setText(secondContactName);
                phoneInput2.setText(secondContactPhone);
                nameInput2.setEnabled(false);
                phoneInput2.setEnabled(false);
                saveButton2.setVisibility(View.GONE);
                editButton2.setVisibility(View.VISIBLE);
                contactAddLayout2.setVisibility(View.GONE);
                contactBodyLayout2.setVisibility(View.VISIBLE);
            } else {
                nameInput2.setText("");
                phoneInput2.setText("");
                nameInput2.setEnabled(true);
                phoneInput2.setEnabled(true);
                saveButton2.setVisibility(View.VISIBLE);
                editButton2.setVisibility(View.GONE);
                contactAddLayout2.setVisibility(View.VISIBLE);
                contactBodyLayout2.setVisibility(View.GONE);
            }

            // Progress is hidden only after both slots are set.
            progressHelper.hide();
        }

        @Override
        public void onRespondFailed(String error) {
            // Unlike onError, this also switches both slots to the add view. Input text and
            // enabled state are left as they were.
            progressHelper.hide();
            toastHelper.showToast(error);
            contactAddLayout1.setVisibility(View.VISIBLE);
            contactBodyLayout1.setVisibility(View.GONE);
            contactAddLayout2.setVisibility(View.VISIBLE);
            contactBodyLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * Emergency contact save and delete task
     */
    public class EmergencyContactTask extends com.obvarel.passenger.service.EmergencyContactTask {

        /**
         * flag, name and phone pass straight to the service task; this subclass only supplies the
         * UI callbacks.
         */
        public EmergencyContactTask(Context context, String clientMobile, String flag, String name, String phone) {
            super(context, clientMobile, flag, name, phone);
        }

        @Override
        public void onSaveOne() {
            // Locks slot 1 and swaps save for edit. The add and body visibility is left as it is.
            progressHelper.hide();
            toastHelper.showToast("Contact saved successfully...");
            nameInput1.setEnabled(false);
            phoneInput1.setEnabled(false);
            saveButton1.setVisibility(View.GONE);
            editButton1.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSaveTwo() {
            // Slot 2 twin of onSaveOne.
            progressHelper.hide();
            toastHelper.showToast("Contact saved successfully...");
            nameInput2.setEnabled(false);
            phoneInput2.setEnabled(false);
            saveButton2.setVisibility(View.GONE);
            editButton2.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDeleteOne() {
            // Returns slot 1 to the same empty state that onSuccess gives a slot with no data.
            progressHelper.hide();
            toastHelper.showToast("Contact deleted successfully...");
            nameInput1.setText("");
            phoneInput1.setText("");
            nameInput1.setEnabled(true);
            phoneInput1.setEnabled(true);
            saveButton1.setVisibility(View.VISIBLE);
            editButton1.setVisibility(View.GONE);
            contactAddLayout1.setVisibility(View.VISIBLE);
            contactBodyLayout1.setVisibility(View.GONE);
        }

        @Override
        public void onDeleteTwo() {
            // Slot 2 twin of onDeleteOne.
            progressHelper.hide();
            toastHelper.showToast("Contact deleted successfully...");
            nameInput2.setText("");
            phoneInput2.setText("");
            nameInput2.setEnabled(true);
            phoneInput2.setEnabled(true);
            saveButton2.setVisibility(View.VISIBLE);
            editButton2.setVisibility(View.GONE);
            contactAddLayout2.setVisibility(View.VISIBLE);
            contactBodyLayout2.setVisibility(View.GONE);
        }

        @Override
        public void onError(String error) {
            // Hides progress and shows the message. Slot views are untouched, so the inputs stay
            // as they were for another try.
            progressHelper.hide();
            toastHelper.showToast(error);
        }
    }

    /**
     * Sets up the action bar
     */
    public void setupActionBar() {
        // setStatusBarColor exists only from API 21 (Lollipop), hence the guard.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window draw the status bar colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.singha_yellow_2));
        }

        // Shows the up arrow, which arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new
                ColorDrawable(getResources().getColor(R.color.obvarel_green)));
        setTitle("Emergency");
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_back_home_48);
        // SRC_ATOP draws the filter colour only where the icon itself has pixels, so the icon's
        // shape and alpha are kept.
        drawable.setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item finishes the screen, but the call still falls through to super and returns
        // its result rather than true.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
