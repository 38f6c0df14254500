/*
 * Shows the receipt for one finished trip and lets the passenger request an emailed invoice.
 * onCreate reads the booking id, reference and cab type from the launching intent, reads the
 * stored client mobile from encrypted preferences into userId, binds the views, shows a loading
 * dialog and starts LoadBillDetailsTask. The task's success or error callback fills the views or
 * records a failure, and then calls refreshLoadingState, which hides the overlay or shows a retry
 * snackbar that starts a new load. The mail button starts SendInvoiceEmailTask, whose callbacks
 * close the email dialog and toast the outcome.
 */
package com.obvarel.passenger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.bumptech.glide.Glide;

import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.FareTask;
import com.obvarel.passenger.service.InvoiceRequestTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.NetworkUtils;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.DecimalFormat;

/**
 * Passenger detail bill (trip receipt) screen.
 *
 * Loads the bill details of a trip, shows them and lets the passenger have the invoice emailed.
 */
public class DetailBillActivity extends AppCompatActivity {

    /**
     * Static, so one helper is shared by every instance of this screen; each bindViews call
     * replaces it with one tied to the newest activity.
     */
    public static CustomToast toastHelper;
    /**
     * Failure flags, both set together by onFareError and both cleared by the retry action;
     * refreshLoadingState treats either one being true as a failed load.
     */
    public boolean loadFailed = false;
    public boolean errorShown = false;
    /**
     * Success flags, both set together in onFareLoaded; refreshLoadingState hides the overlay only
     * when both are true.
     */
    public boolean dataLoaded = false;
    public boolean dataReady = false;

    // Trip details
    String bookingId;
    /**
     * Client mobile read from secure preferences, or "" when none is stored; it is sent both as
     * the fare request's client and as the invoice request key.
     */
    String userId;
    /**
     * Trip reference from the intent, shown only in the action bar title, so it must be read
     * before bindViews runs.
     */
    String tripId;
    TextView driverNameText, vehicleTypeText, vehicleModelText, hireDateText;
    TextView startTimeText, endTimeText, pickupText, dropText, paymentTypeText, waitingFareText;
    TextView cabTypeText, discountFareText, hireFareText, waitingCostText, totalBillText, distanceText;
    TextView totalBillText2;
    // Driver's ID number
    TextView driverIdText;
    /**
     * Cab type from the intent, 0 when the extra is absent; it is passed to both tasks and chooses
     * the car icon.
     */
    int cabType;
    CircleImageView driverImage;
    // ImageViews to display car icon based on cab type
    ImageView carIcon;
    // ImageView for payment type
    ImageView paymentIcon;
    // Overlay shown while loading or after a failed load
    View loadingBackground;
    // Progress dialogs
    public DetailsDialog emailProgress;
    /**
     * Created in bindViews, so nothing may call it before bindViews has run; both load outcomes
     * hide it through refreshLoadingState.
     */
    public DetailsDialog loadingProgress;
    // Email invoice trigger
    View mailButton;
    // Snackbar for errors
    public Snackbar retrySnackbar;
    /**
     * Anchor view for the retry snackbar, looked up in onCreate before any load can fail.
     */
    CoordinatorLayout coordinatorLayout;

    /**
     * Opened as encrypted preferences, or from SecurePrefs.open when that fails; it is only read
     * here, for userId.
     */
    SharedPreferences securePrefs;


    /**
     * Invoice request whose callbacks work on this activity's dialog and toast; both outcomes hide
     * emailProgress first, so the "Sending Email..." dialog never stays open.
     */
    public class SendInvoiceEmailTask extends InvoiceRequestTask {

        /**
         * The key argument is the passenger's stored mobile number (userId) when the mail button
         * creates this task.
         */
        public SendInvoiceEmailTask(String key, String bookingId, int cabType) {
            super(key, bookingId, cabType);
        }

        @Override
        public void onSuccess() {
            emailProgress.hide();
            toastHelper.showToast("Invoice has been emailed...");
        }

        @Override
        public void onFailure(String m) {
            emailProgress.hide();
            toastHelper.showToast(m);
        }
    }

    /**
     * Fare request whose result fields are inherited from FareTask and set before either callback
     * runs; both callbacks end by calling refreshLoadingState.
     */
    public class LoadBillDetailsTask extends FareTask {

        public LoadBillDetailsTask(String bookingId, String clientMobile, int cabType, Context context) {

            super(bookingId, clientMobile, cabType, context);
        }

        /**
         * Copies every fetched value into its view, picks the icons, then marks the data ready so
         * the loading overlay can be removed.
         */
        @Override
        public void onFareLoaded() {
            // Two fixed decimals with no grouping, so 1234.5 shows as "LKR. 1234.50" and 0 as
            // "LKR. 0.00".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            totalBillText.setText("LKR. " + decimalFormat.format(totalPayable));
            totalBillText2.setText("LKR. " + decimalFormat.format(totalPayable));
            waitingCostText.setText("LKR. " + decimalFormat.format(waitingCost));
            // The hire fare is shown as the task supplies it, without the LKR prefix or decimal
            // formatting used by the other amounts.
            hireFareText.setText(totalText);
            discountFareText.setText("LKR. " + decimalFormat.format(discount));
            distanceText.setText(decimalFormat.format(runningKm) + " Km");
            System.out.println("RideApp Passenger Detail Bill payment type " +paymentType);

            paymentTypeText.setText(paymentType);
            // Takes characters 11 to 18, which in a "yyyy-MM-dd HH:mm:ss" timestamp is the
            // HH:mm:ss part; a shorter string throws here, outside any try block.
            String startTime = meterOnTime.substring(11, 19);
            String endTime = meterOffTime.substring(11, 19);
            String waitDuration;
            // waitingTime is scaled by 60 to a whole number of seconds, so waitMinutes actually
            // holds seconds. For 2.5: 150 seconds, 150 / 60 = 2 and 150 % 60 = 30, giving "2:30
            // m:s". Seconds are not zero-padded, so 2.08 gives 124 and then "2:4 m:s".
            int waitMinutes = (int) (waitingTime * 60.0);
            int waitSeconds = (int) (waitingTime * 60.0) % 60;
            waitDuration = String.valueOf(waitMinutes / 60) + ":" + String.valueOf(waitSeconds) + " m:s";
            waitingFareText.setText(waitDuration);
            startTimeText.setText("" + startTime);
            endTimeText.setText("" + endTime);
            pickupText.setText(pickupAddress);
            dropText.setText(dropAddress);
            driverNameText.setText(driverName);
            vehicleModelText.setText(cabRegNo);
            vehicleTypeText.setText(cabModel);
            cabTypeText.setText(Utill.getVehicleTypeName(cabType));
            driverIdText.setText("Driver ID. " + driverId);
            try {
                // Reads year, month and day from fixed positions of a "yyyy-MM-dd" prefix and
                // shows "dd MonthName yyyy". A non-numeric month or a string that is too short
                // falls back to the raw timestamp; a month outside 1 to 12 leaves the month name
                // empty.
                String mm = monthName(Integer.parseInt(meterOnTime.substring(5, 7)));
                String dt = meterOnTime.substring(8, 10);
                String yr = meterOnTime.substring(0, 4);
                hireDateText.setText(dt + " " + mm + " " + yr);
            } catch (Exception e) {
                hireDateText.setText(meterOnTime);
            }

            // In this task the unqualified driverImage can resolve to an inherited member before
            // the activity field, so the target view is named as
            // DetailBillActivity.this.driverImage. A Glide error or an empty source shows the
            // default driver icon.
            if (driverImage != null && !driverImage.equals("")) {
                try {
                    Glide
                            .with(getApplicationContext())
                            .load(driverImage)
                            .into(DetailBillActivity.this.driverImage);
                } catch (Exception e) {
                    DetailBillActivity.this.driverImage.setImageResource(R.mipmap.ic_driver_3);
                }
            } else {
                DetailBillActivity.this.driverImage.setImageResource(R.mipmap.ic_driver_3);
            }

            // Display cab type icon image
            if (cabType == AppConfig.cabTypeTuk) {
                carIcon.setImageResource(R.mipmap.tuk_fill_2);
            } else if (cabType == AppConfig.cabTypeNoAlcohol) {
                carIcon.setImageResource(R.mipmap.no_alcohol_fill);
            } else if (cabType == AppConfig.cabTypeEco) {
                carIcon.setImageResource(R.mipmap.eco_fill);
            } else if (cabType == AppConfig.cabTypeMini) {
                carIcon.setImageResource(R.mipmap.mini_fill_2);
            } else if (cabType == AppConfig.cabTypeWagonR) {
                carIcon.setImageResource(R.mipmap.wagonr_fill);
            } else if (cabType == AppConfig.cabTypeCity) {
                carIcon.setImageResource(R.mipmap.city_fill_2);
            } else if (cabType == AppConfig.cabTypeCar) {
                carIcon.setImageResource(R.mipmap.car_fill_2);
            } else if (cabType == AppConfig.cabTypeTruck) {
                carIcon.setImageResource(R.mipmap.truck_fill);
            } else if (cabType == AppConfig.cabTypeMinivan) {
                carIcon.setImageResource(R.mipmap.minivan_fill);
            } else if (cabType == AppConfig.cabTypeVan) {
                carIcon.setImageResource(R.mipmap.van_fill);
            } else if (cabType == AppConfig.cabTypeVanAc) {
                carIcon.setImageResource(R.mipmap.van_fill_2);
            } else if (cabType == AppConfig.cabTypeMiniTruck) {
                carIcon.setImageResource(R.mipmap.minitruck_fill);
            } else if (cabType==AppConfig.cabTypeLorry) {
                carIcon.setImageResource(R.mipmap.lorry_fill);
            } else {
                // Any cab type that matches none of the AppConfig constants above gets the same
                // icon as cabTypeCar.
                carIcon.setImageResource(R.mipmap.car_fill_2);
            }


            // Display payment method
            if (paymentType.equals("Cash")) {
                paymentIcon.setImageResource(R.mipmap.ic_cash);
            } else if (paymentType.equals("CreditCard")) {
                paymentIcon.setImageResource(R.mipmap.ic_credit_card);
            } else if (paymentType.equals("Voucher")) {
                paymentIcon.setImageResource(R.mipmap.ic_voucher);
            } else {
                // Any other payment string falls back to the cash icon. The comparisons are
                // case-sensitive and call equals on paymentType, so it must not be null by this
                // point.
                paymentIcon.setImageResource(R.mipmap.ic_cash);
            }

            // Set only after every view is filled, so the overlay is never removed from a
            // half-filled receipt.
            dataLoaded = true;
            dataReady = true;
            refreshLoadingState();
        }

        @Override
        public void onFareError() {

            // No view is changed here; refreshLoadingState keeps the overlay and offers the retry
            // snackbar.
            loadFailed = true;
            errorShown = true;

            refreshLoadingState();

        }
    }

    /**
     * Maps 1 to 12 to English month names and returns "" for any other value, including 0 and
     * negatives.
     */
    public String monthName(int month) {
        if (month == 1) return "January";
        else if (month == 2) return "February";
        else if (month == 3) return "March";
        else if (month == 4) return "April";
        else if (month == 5) return "May";
        else if (month == 6) return "June";
        else if (month == 7) return "July";
        else if (month == 8) return "August";
        else if (month == 9) return "September";
        else if (month == 10) return "October";
        else if (month == 11) return "November";
        else if (month == 12) return "December";
        else return "";
    }

    /**
     * Looks up every receipt view, titles the screen with tripId, creates both dialogs and the
     * toast helper, and wires the mail button. onCreate must call it before showing
     * loadingProgress.
     */
    public void bindViews() {
        // Bind views to variable objects
        driverNameText = (TextView) findViewById(R.id.tv_driver_name);
        vehicleTypeText = (TextView) findViewById(R.id.tv_vehicle_type);
        vehicleModelText = (TextView) findViewById(R.id.tv_vehicle_model);
        cabTypeText = (TextView) findViewById(R.id.cabType);
        // Reference driver's ID profile
        driverIdText = (TextView) findViewById(R.id.tv_driver_id);
        hireDateText = (TextView) findViewById(R.id.tv_hiredate);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        pickupText = (TextView) findViewById(R.id.tv_pickup_location);
        dropText = (TextView) findViewById(R.id.tv_drop_location);
        carIcon = (ImageView) findViewById(R.id.imageView_carIcon);
        paymentIcon = (ImageView) findViewById(R.id.iv_paymentType);
        totalBillText = (TextView) findViewById(R.id.tv_total_bill);
        totalBillText2 = (TextView) findViewById(R.id.tv_total_bill_2);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        paymentTypeText = (TextView) findViewById(R.id.tv_paymentType);
        waitingFareText = (TextView) findViewById(R.id.tv_waiting_fare);
        waitingCostText = (TextView) findViewById(R.id.tv_waiting_cost);
        hireFareText = (TextView) findViewById(R.id.tv_hire_fare);
        discountFareText = (TextView) findViewById(R.id.tv_discount_fare);
        mailButton = findViewById(R.id.lin_mail_btn);
        driverImage = (CircleImageView) findViewById(R.id.profile_image_driver_trip_summary);

        // Set action bar title
        setTitle("Trip Id - " + tripId);

        // Initialize progress dialogs
        emailProgress = new DetailsDialog(this);
        loadingProgress = new DetailsDialog(this);

        // Initialize custom toast
        toastHelper = new CustomToast(this);

        // Send invoice to passenger email address
        mailButton.setOnClickListener(new View.OnClickListener() {
            // Each tap starts a new request with no guard, so repeated taps send repeated invoice
            // requests.
            public void onClick(View v) {
                emailProgress.showDetails("Sending Email...");
                new SendInvoiceEmailTask(userId, bookingId, cabType).execute();
            }
        });

    }


    /**
     * Chooses the overlay state from the flags. Failure shows the white overlay and a retry
     * snackbar; full success hides the overlay. In both of these cases the loading dialog is then
     * hidden.
     */
    public void refreshLoadingState() {
        if (errorShown || loadFailed) {
            loadingBackground.setVisibility(View.VISIBLE);
            showRetrySnackbar();
        } else {
            // While a load is still running, return early so the loading dialog stays on screen.
            if (!dataReady || !dataLoaded) {
                return;
            } else {
                loadingBackground.setVisibility(View.GONE);
            }
        }

        loadingProgress.hide();
    }

    /**
     * Builds a fresh indefinite snackbar each time and stores it in retrySnackbar, so the retry
     * handler dismisses the one currently shown.
     */
    public void showRetrySnackbar() {
        retrySnackbar = Snackbar.make(coordinatorLayout, "Please try again...", Snackbar.LENGTH_INDEFINITE);
        retrySnackbar.setAction("RETRY", new View.OnClickListener() {
            public void onClick(View view) {

                // NetworkUtils.UNKNOWN_TYPE counts as no connection; in that case the snackbar
                // stays open and only a toast is shown.
                int network = NetworkUtils.getConnectionType(getApplicationContext());
                if (network != NetworkUtils.UNKNOWN_TYPE) {
                    // Clears the failure flags before the new load starts, so its outcome alone
                    // decides the next refreshLoadingState result.
                    loadFailed = false;
                    errorShown = false;
                    dataLoaded = false;

                    dataLoaded = false;
                    retrySnackbar.dismiss();

                    loadingProgress.hide();

                    // Starts the same request that onCreate makes, with the same booking, user and
                    // cab type.
                    new LoadBillDetailsTask(bookingId, userId, cabType, DetailBillActivity.this).execute();
                } else {
                    toastHelper.showToast("No network found...");
                }
            }
        });

        // Uses the yellow from the status bar for the RETRY action text.
        retrySnackbar.setActionTextColor(getResources().getColor(R.color.vconnect_yellow));

        // Style the snackbar text and background
        View snackbarView = retrySnackbar.getView();
        // Finds the snackbar's message view by the Material snackbar_text id so it can be
        // recoloured white.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.budget_color_main));
        retrySnackbar.show();
    }

    /**
     * Sets up the screen, reads the trip and the user, then starts the first bill load. Steps that
     * depend on one another are ordered below: tripId before bindViews, bindViews before
     * loadingProgress is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_bill);

        // The status bar colour can only be set on Lollipop and later, and it needs the flag for
        // drawing system bar backgrounds.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.vconnect_yellow));
        }

        // Display back button and set customized back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.obvarel_green)));
        Drawable arrow = getResources().getDrawable(R.mipmap.ic_back_home_48);
        arrow.setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrow);


        // Retrieve the booking information from the intent
        Intent intent = getIntent();

        // The booking id is sent to both tasks; a missing extra leaves it null.
        bookingId = intent.getStringExtra(AppConfig.bookingIdKey);
        tripId = intent.getStringExtra(AppConfig.referenceKey);
        cabType = intent.getIntExtra(AppConfig.cabTypeKey, 0);

        String masterKeyAlias = null;
        try {
            // Gets or creates the AES-256-GCM master key in the Android keystore. On failure the
            // alias stays null, and the error is only printed.
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

        } catch (GeneralSecurityException e) {
            System.out.println("RideApp Passenger masterKeyAlias homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("RideApp Passenger masterKeyAlias homefragment " + e);
            e.printStackTrace();
        }

        try {
            // Opens the user data file under AppConfig.userDataKey, with AES-256-SIV for keys and
            // AES-256-GCM for values.
            securePrefs = EncryptedSharedPreferences.create(
                    AppConfig.userDataKey,
                    masterKeyAlias,
                    getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException e) {
            System.out.println("RideApp Passenger EncryptedSharedPreferences homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("RideApp Passenger EncryptedSharedPreferences homefragment " + e);
            e.printStackTrace();
        }
        // When either catch path above leaves securePrefs null, SecurePrefs.open supplies the
        // store, so the getString call below always has an object to read.
        if (securePrefs == null) securePrefs = SecurePrefs.open(getApplicationContext());


        // Get the stored user id used for the trip and invoice requests
        userId = securePrefs.getString(AppConfig.clientMobileKey, "");

        // These two views must be set before any load finishes, because refreshLoadingState and
        // showRetrySnackbar use them.
        loadingBackground = findViewById(R.id.loading_bg_white);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // Bind view objects
        bindViews();

        // Stays visible until refreshLoadingState runs after a success or a failure.
        loadingProgress.showDetails("Loading trip details...");
        System.out.println("BOKKING" +bookingId);
        // Set active font to views inside this layout
        FontApplier fontApplier = new FontApplier(getAssets(), "Arimo-Regular.ttf");
        // Applied to the whole content root after setContentView and bindViews, so every text view
        // in the layout gets the font.
        fontApplier.applyFont((ViewGroup) findViewById(android.R.id.content));


        // Load the bill details
        new LoadBillDetailsTask(bookingId, userId, cabType, this).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to a click on back button
            case android.R.id.home:
                // The up arrow closes this screen; the event is still passed on to the superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
