/*
 * Shows the bill for the passenger's last trip and collects a star rating for its driver.
 * onCreateView reads the trip id and booking type from the arguments and the client mobile number
 * from encrypted preferences, then binds the views and starts a BillLoadTask. That task's
 * callbacks fill in the bill and set the load flags, and refreshVisibility reads those flags to
 * choose between the bill and the error view. The rating bar, the eight reason toggles and the
 * done button feed submitRating, which, like the Skip menu item, starts a RatingSubmitTask that
 * ends by replacing this fragment with HomeFragment.
 */
package com.obvarel.passenger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.bumptech.glide.Glide;

import com.obvarel.passenger.service.FareTask;
import com.obvarel.passenger.service.RatingTask;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.NetworkUtils;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PaymentFragment extends Fragment {

    /**
     * Inflated layout; bindViews and setupBackKey both work on it, so it must be set first in
     * onCreateView.
     */
    View rootView;
    /**
     * Taken from the root view in onCreateView and handed to every task this fragment starts.
     */
    Context context;
    public TextView costText;
    public TextView discountText;
    public TextView hireText;
    public TextView startText;
    public TextView endText;
    public TextView refText;
    public TextView pickupText;
    public TextView dropText;


    public TextView minFareFirstText;
    public TextView minFareSecondText;
    public TextView minFareAfterText1;
    public TextView minFareAfterText2;
    public TextView waitingCostText;
    public TextView dateText;
    public TextView plateText;
    public TextView driverIdText;
    public TextView ratingText;

    public TextView drivingView;
    public TextView professionalismView;
    public TextView comfortView;
    public TextView navigationView;
    public TextView priceView;
    public TextView trafficView;
    public TextView carQualityView;
    public TextView otherView;
    CircleImageView driverImage;

    RatingBar ratingBar;

    View loadingOverlay;

    public LinearLayout errorLayout;
    public LinearLayout reasonsLayout;

    public RelativeLayout errorView;
    public RelativeLayout detailView;
    public RelativeLayout doneView;


    /**
     * Both are made in bindViews. loadingDialog covers the bill load and is hidden by
     * refreshVisibility; submitDialog covers a rating submit and is hidden by either
     * RatingSubmitTask callback.
     */
    public DetailsDialog loadingDialog = null;
    public DetailsDialog submitDialog = null;

    /**
     * refreshVisibility reads these four load flags. onFareError sets the first two, onFareLoaded
     * sets the last two, and the retry click clears them before it loads again.
     */
    public boolean hasLoadError = false;
    public boolean loadFailed = false;
    public boolean dataLoaded = false;
    public boolean dataReady = false;

    /**
     * Last value from the rating bar listener, in stars. 0 means nothing has been chosen yet, and
     * submitRating refuses to send it.
     */
    float rating = 0;

    /**
     * One flag per reason chip. Each toggle flips its flag together with the matching reason
     * string below, so a flag is true exactly when its string holds the label.
     */
    public boolean drivingSelected = false;
    public boolean professionalismSelected = false;
    public boolean comfortSelected = false;
    public boolean navigationSelected = false;
    public boolean priceSelected = false;
    public boolean trafficSelected = false;
    public boolean carQualitySelected = false;
    public boolean otherSelected = false;

    /**
     * The chip label while selected, "" otherwise. submitRating skips the empty entries when it
     * joins them.
     */
    public String drivingReason = "";
    public String professionalismReason = "";
    public String comfortReason = "";
    public String navigationReason = "";
    public String priceReason = "";
    public String trafficReason = "";
    public String carQualityReason = "";
    public String otherReason = "";

    /**
     * Read from preferences in onCreateView with "" as the default, then passed to every
     * BillLoadTask.
     */
    String clientMobile;
    int bookingType;

    /**
     * Comes from the arguments in onCreateView, so it is set even after the no-argument
     * constructor.
     */
    String tripId;
    public CustomToast alerts;
    SharedPreferences prefs;

    /**
     * The one Android uses to make the fragment anew (after a rotation or a restore); tripId and
     * bookingType then come back from the arguments in onCreateView.
     */
    public PaymentFragment() {
    }

    /**
     * The lint check is silenced because tripId and bookingType also go into the arguments, which
     * Android keeps for the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public PaymentFragment(String tripId, int bookingType) {
        // The fields are filled at once, but onCreateView reads them again from the arguments.
        this.tripId = tripId;
        this.bookingType = bookingType;
        Bundle arguments = new Bundle();
        arguments.putString("tripId", tripId);
        arguments.putInt("bookingType", bookingType);
        setArguments(arguments);
    }

    private void disableNavItems() {
        // Needs MainActivity's static navigationView to exist before this fragment builds its
        // view. Nothing in this class enables the six items again.
        Menu navigationMenu = MainActivity.navigationView.getMenu();
        navigationMenu.findItem(R.id.nav_book_ride).setEnabled(false);
        navigationMenu.findItem(R.id.nav_your_rides).setEnabled(false);
        navigationMenu.findItem(R.id.nav_invite_friends).setEnabled(false);
        navigationMenu.findItem(R.id.nav_news_offers).setEnabled(false);
        navigationMenu.findItem(R.id.nav_emergency).setEnabled(false);
        navigationMenu.findItem(R.id.nav_about).setEnabled(false);
    }

    public void setupBackKey() {
        // A view gets key events only while it has focus, so the root must be able to take focus
        // in touch mode and must ask for it.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on the release, not on ACTION_DOWN, so one press triggers it once.
                // Returning true consumes the key, so the fragment is not popped from the back
                // stack.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
                    // Exits only when a connection type is known. Offline, the key is still
                    // consumed and only a toast appears.
                    if (NetworkUtils.getConnectionType(getActivity()) != NetworkUtils.UNKNOWN_TYPE) {
                        System.out.println("Example Ride MainActivity DriverRating 2");
                        // Back on the bill screen closes the app
                        System.exit(0);
                    } else {
                        alerts.showToast("Please Check Your Data Connection...");
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Needs bindViews to have run, since alerts and submitDialog are made there. The rating is
     * sent as its float text: 4 stars becomes "4.0".
     */
    public void submitRating() {
        if (NetworkUtils.getConnectionType(getActivity()) != NetworkUtils.UNKNOWN_TYPE) {
            // rating is a float. Only an exact 1 needs a reason; any other value above 0 goes
            // straight to the else branch and is submitted.
            if (rating == 0) {
                alerts.showToast("Please Rate the Driver...");
            } else if (rating == 1) {
                // A one star rating needs at least one reason
                if (drivingSelected || professionalismSelected || comfortSelected || navigationSelected || priceSelected || trafficSelected || carQualitySelected || otherSelected) {

                    // The order here matches the chips. With Driving and Price picked, the loop
                    // gives "Driving, Price": the first non-empty entry starts the string and each
                    // later one is added after ", ".
                    String[] reasons = {drivingReason, professionalismReason, comfortReason, navigationReason, priceReason, trafficReason, carQualityReason, otherReason};
                    String details = "";
                    for (int index = 0; index < reasons.length; index++) {
                        if (!reasons[index].equals("")) {
                            if (details.equals("")) {
                                details = reasons[index];
                            } else {
                                details += (", " + reasons[index]);
                            }
                        }
                    }
                    submitDialog.showDetails("Working on it...");
                    new RatingSubmitTask(tripId, "" + rating, bookingType,context).execute();
                } else {
                    alerts.showToast("Please select an option...");
                }
            } else {
                submitDialog.showDetails("Working on it...");
                new RatingSubmitTask(tripId, "" + rating, bookingType,context).execute();
            }
        } else {
            alerts.showToast("Please Check Your Data Connection...");
        }
    }

    /**
     * Maps 1 to "January" through 12 to "December". Any other number, 0 included, gives "", so a
     * bad month leaves a double space in the reformatted date.
     */
    public String monthName(int month) {
        if (month == 1) {
            return "January";
        } else if (month == 2) {
            return "February";
        } else if (month == 3) {
            return "March";
        } else if (month == 4) {
            return "April";
        } else if (month == 5) {
            return "May";
        } else if (month == 6) {
            return "June";
        } else if (month == 7) {
            return "July";
        } else if (month == 8) {
            return "August";
        } else if (month == 9) {
            return "September";
        } else if (month == 10) {
            return "October";
        } else if (month == 11) {
            return "November";
        } else if (month == 12) {
            return "December";
        } else {
            return "";
        }
    }

    /**
     * Must run after rootView is inflated and before anything that uses alerts or the dialogs. It
     * also puts up the loading dialog, which stays until refreshVisibility sees a finished load.
     */
    public void bindViews() {
        costText = (TextView) rootView.findViewById(R.id.payment_cost);
        discountText = (TextView) rootView.findViewById(R.id.payment_discount);
        hireText = (TextView) rootView.findViewById(R.id.payment_hire);
        startText = (TextView) rootView.findViewById(R.id.payment_start);
        endText = (TextView) rootView.findViewById(R.id.payment_end);
        refText = (TextView) rootView.findViewById(R.id.payment_ref);
        pickupText = (TextView) rootView.findViewById(R.id.payment_pickup_loction);
        dropText = (TextView) rootView.findViewById(R.id.payment_drop_location);
        minFareFirstText = (TextView) rootView.findViewById(R.id.tv_before_min_fare_1);
        minFareSecondText = (TextView) rootView.findViewById(R.id.tv_before_min_fare_2);
        minFareAfterText1 = (TextView) rootView.findViewById(R.id.tv_after_min_fare_1);
        minFareAfterText2 = (TextView) rootView.findViewById(R.id.tv_after_min_fare_2);
        waitingCostText = (TextView) rootView.findViewById(R.id.tv_waiting_cost_bill);
        dateText = (TextView) rootView.findViewById(R.id.tv_date_bill);
        plateText = (TextView) rootView.findViewById(R.id.tv_plate_no_bill);
        driverIdText = (TextView) rootView.findViewById(R.id.tv_driver_id_bill);
        ratingText = (TextView) rootView.findViewById(R.id.tv_ratingFinalBill);
        drivingView = (TextView) rootView.findViewById(R.id.tv_reasonDriving);
        professionalismView = (TextView) rootView.findViewById(R.id.tv_reasonProfessionalism);
        comfortView = (TextView) rootView.findViewById(R.id.tv_reasonComfort);
        navigationView = (TextView) rootView.findViewById(R.id.tv_reasonDriverNavigation);
        priceView = (TextView) rootView.findViewById(R.id.tv_reasonPrice);
        trafficView = (TextView) rootView.findViewById(R.id.tv_reasonTraffic);
        carQualityView = (TextView) rootView.findViewById(R.id.tv_reasonCarQuality);
        otherView = (TextView) rootView.findViewById(R.id.tv_reasonOther);
        driverImage = (CircleImageView) rootView.findViewById(R.id.ride_img_driver);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar1);
        loadingOverlay = rootView.findViewById(R.id.loading_bg_white_bill);
        LinearLayout detailsWrapper = (LinearLayout) rootView.findViewById(R.id.finalBillwrapper);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.lo_errorShow);
        reasonsLayout = (LinearLayout) rootView.findViewById(R.id.lo_driverRateReasons);
        errorView = (RelativeLayout) rootView.findViewById(R.id.rl_errorView);
        detailView = (RelativeLayout) rootView.findViewById(R.id.rl_detailView);
        doneView = (RelativeLayout) rootView.findViewById(R.id.rl_done_bill);
        loadingDialog = new DetailsDialog(getActivity());
        submitDialog = new DetailsDialog(getActivity());
        alerts = new CustomToast(getActivity());

        disableNavItems();
        loadingDialog.showDetails("Payment Details Processing...");

        // Reasons are shown for 1 star or less (an untouched bar at 0 included) and hidden above
        // 1. Hiding them leaves any chip selections and their flags as they are.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                PaymentFragment.this.rating = rating;
                if (rating > 1) {
                    reasonsLayout.setVisibility(View.GONE);
                } else {
                    reasonsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Retry after a failed load: hides the error view, puts the overlay and dialog back and
        // starts a fresh BillLoadTask with the same trip, mobile number and booking type.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.showDetails("Payment Details Processing...");
                errorView.setVisibility(View.GONE);
                loadingOverlay.setVisibility(View.VISIBLE);
                hasLoadError = false;
                loadFailed = false;
                dataLoaded = false;
                dataLoaded = false;
                new BillLoadTask(tripId, clientMobile, bookingType,context).execute();
            }
        });

        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRating();
            }
        });

        setupReasonToggles();
    }

    /**
     * Wires the eight reason chips the same way: a tap flips the chip's flag, sets its reason to
     * the label or "", and swaps the text colour and background between the activated and
     * deactivated styles.
     */
    public void setupReasonToggles() {
        drivingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drivingSelected) {
                    drivingSelected = false;
                    drivingReason = "";
                    // getActivity() must not be null here, so a tap only works while the fragment
                    // is attached.
                    drivingView.setTextColor(getActivity().getResources().getColor(R.color.background_color));
                    drivingView.setBackgroundResource(R.drawable.textview_style_deactivated);
                } else {
                    drivingSelected = true;
                    drivingReason = "Driving";
                    drivingView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    drivingView.setBackgroundResource(R.drawable.textview_style_activated);
                }
            }
        });

        professionalismView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (professionalismSelected) {
                    professionalismSelected = false;
                    professionalismReason = "";
                    professionalismView.setTextColor(getActivity().getResources().getColor(R.color.background_color));
                    professionalismView.setBackgroundResource(R.drawable.textview_style_deactivated);
                } else {
                    professionalismSelected = true;
                    professionalismReason = "Professionalism";
                    professionalismView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    professionalismView.setBackgroundResource(R.drawable.textview_style_activated);
                }
            }
        });

        comfortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comfortSelected) {
                    comfortSelected = false;
                    comfortReason = "";
                    comfortView.setTextColor(getActivity().getResources().getColor(R.color.background_color));
                    comfortView.setBackgroundResource(R.drawable.textview_style_deactivated);
                } else {
                    comfortSelected = true;
                    comfortReason = "Comfort";
                    comfortView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    comfortView.setBackgroundResource(R.drawable.textview_style_activated);
                }
            }
        });

        navigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationSelected) {
                    navigationSelected = false;
                    navigationReason = "";
                    navigationView.setTextColor(getActivity().getResources().getColor(R.color.background_color));
                    navigationView.setBackgroundResource(R.drawable.textview_style_deactivated);
                } else {
                    navigationSelected = true;
                    navigationReason = "Driver Navigation";
                    navigationView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    navigationView.setBackgroundResource(R.drawable.textview_style_activated);
                }
            }
        });

        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (priceSelected) {
                    priceSelected = false;
                    priceReason = "";
                    priceView.setTextColor(getActivity().getResources().getColor(R.color.background_color));
                    priceView.setBackgroundResource(R.drawable.textview_style_deactivated);
                } else {
                    priceSelected = true;
                    priceReason = "Price";
                    priceView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    priceView.setBackgroundResource(R.drawable.textview_style_activated);
                }
            }
        });

        trafficView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trafficSelected) {
                    trafficSelected = false;
                    trafficReason = "";
                    trafficView.setTextColor(getActivity().getResources().getColor(R.color.background_color));
                    trafficView.setBackgroundResource(R.drawable.textview_style_deactivated);
                } else {
                    trafficSelected = true;
                    trafficReason = "Traffic";
                    trafficView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    trafficView.setBackgroundResource(R.drawable.textview_style_activated);
                }
            }
        });

        carQualityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (carQualitySelected) {
                    carQualitySelected = false;
                    carQualityReason = "";
                    carQualityView.setTextColor(getActivity().getResources().getColor(R.color.background_color));
                    carQualityView.setBackgroundResource(R.drawable.textview_style_deactivated);
                } else {
                    carQualitySelected = true;
                    carQualityReason = "Car Quality";
                    carQualityView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    carQualityView.setBackgroundResource(R.drawable.textview_style_activated);
                }
            }
        });

        otherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (otherSelected) {
                    otherSelected = false;
                    otherReason = "";
                    otherView.setTextColor(getActivity().getResources().getColor(R.color.background_color));
                    otherView.setBackgroundResource(R.drawable.textview_style_deactivated);
                } else {
                    otherSelected = true;
                    otherReason = "Other";
                    otherView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    otherView.setBackgroundResource(R.drawable.textview_style_activated);
                }
            }
        });
    }

    // Shows the error view or the bill once loading has finished
    public void refreshVisibility() {
        // An error wins over a loaded bill. When neither case holds, nothing changes and the
        // overlay and dialog stay up.
        if (loadFailed || hasLoadError) {
            loadingOverlay.setVisibility(View.GONE);
            detailView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            loadingDialog.hide();
        } else if (dataReady && dataLoaded) {
            loadingOverlay.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            detailView.setVisibility(View.VISIBLE);
            loadingDialog.hide();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called only because onCreateView calls setHasOptionsMenu(true). The inflated menu holds
        // the action_skip item handled below.
        inflater.inflate(R.menu.skip_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        // getArguments() must be non-null, which holds when the fragment was made through the
        // two-argument constructor.
        tripId = getArguments().getString("tripId");
        bookingType = getArguments().getInt("bookingType");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setHasOptionsMenu(true);
        context = rootView.getContext();
        getActivity().setTitle("Your Last Trip");

        String masterKeyAlias = null;
        try {
            // If the key cannot be made, the alias stays null and is still passed to create below;
            // a failure there leaves prefs null for the fallback.
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            System.out.println("Example Ride masterKeyAlias homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Example Ride masterKeyAlias homefragment " + e);
            e.printStackTrace();
        }

        try {
            // prefs must be built before clientMobile is read from it below.
            prefs = EncryptedSharedPreferences.create(
                    AppConfig.userDataKey,
                    masterKeyAlias,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException e) {
            System.out.println("Example Ride EncryptedSharedPreferences homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Example Ride EncryptedSharedPreferences homefragment " + e);
            e.printStackTrace();
        }
        // If the encrypted store could not be opened, SecurePrefs.open supplies the preferences
        // instead, so clientMobile is always read from some store.
        if (prefs == null) prefs = SecurePrefs.open(context);
        clientMobile = prefs.getString(AppConfig.clientMobileKey, "");

        // Views are bound before the back key is hooked and before the load starts, because both
        // the key listener and the task callbacks use fields set in bindViews.
        bindViews();
        setupBackKey();
        Utill.getDeviceId(context);
        new BillLoadTask(tripId, clientMobile, bookingType,context).execute();

        // Runs after binding, so it reaches every view already inside the inflated layout.
        FontApplier applier = new FontApplier(getActivity().getAssets(), "Arimo-Regular.ttf");
        applier.applyFont((ViewGroup) rootView);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Skip submits the fixed value "6" without touching the rating field. When no star was
        // chosen, the success and failure toasts, which need a rating above 0, stay silent.
        if (id == R.id.action_skip) {
            if (NetworkUtils.getConnectionType(getActivity()) != NetworkUtils.UNKNOWN_TYPE) {
                submitDialog.showDetails("Working on it...");
                new RatingSubmitTask(tripId, "6", bookingType,context).execute();
            } else {
                alerts.showToast("Please Check Your Data Connection...");
            }
        }

        // The super call runs for every item, skip included, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the fare request for this trip. Fields such as fareText, meterOnTime and driverImage
     * come from FareTask.
     */
    private class BillLoadTask extends FareTask {

        /**
         * Passes the trip id, mobile number and booking type straight to FareTask; this subclass
         * only adds the two callbacks.
         */
        public BillLoadTask(String tripId, String clientMobile, int bookingType, Context context) {
            super(tripId, clientMobile, bookingType, context);
        }

        @Override
        public void onFareLoaded() {
            //Set text view values with details
            costText.setText("" + fareText);
            // Always prints two decimals: a discount of 12.5 shows as "12.50", and 50 shows as
            // "50.00".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            discountText.setText("Discount : LKR " + decimalFormat.format(discount));
            hireText.setText("Hire Cost : " + totalText);
            new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            refText.setText("Booking ID: " + refNo);

            minFareFirstText.setText(("Min fare first " + initialKm + "Km"));
            minFareSecondText.setText(("LKR. " + fixAmount));
            minFareAfterText1.setText(("After " + initialKm + "Km"));
            minFareAfterText2.setText(("LKR. " + perKmCharge));
            waitingCostText.setText(("LKR. " + waitingPerMinute));
            // Reads fixed positions, as in a "yyyy-MM-dd HH:mm:ss" layout: characters 11 to 18
            // hold the time. Both strings need at least 19 characters, because these calls sit
            // outside the try below.
            String startTime = meterOnTime.substring(11, 19);
            String endTime = meterOffTime.substring(11, 19);
            meterOffTime.substring(0, 10);
            startText.setText(startTime + "\n");
            endText.setText(endTime + "\n");
            try {
                String dateReformat = "";
                // Builds "day monthName year" from characters 8 to 9, 5 to 6 and 0 to 3. A month
                // field of "07" parses to 7 and gives "July". If parsing fails, the raw
                // meterOnTime is shown instead.
                dateReformat += meterOnTime.substring(8, 10) + " ";
                int monthNo = Integer.parseInt(meterOnTime.substring(5, 7));
                dateReformat += monthName(monthNo) + " ";
                dateReformat += meterOnTime.substring(0, 4);
                dateText.setText(dateReformat);
            } catch (Exception e) {
                dateText.setText(meterOnTime);
            }

            plateText.setText(("Vehicle Plate No: " + cabRegNo));
            driverIdText.setText(("Driver No: " + driverId));
            ratingText.setText("" + Utill.roundTo(rating, 1));

            pickupText.setText(pickupAddress);
            dropText.setText(dropAddress);

            // Inside this class, driverImage is the inherited image URL string, which hides the
            // fragment's CircleImageView; the view is reached through PaymentFragment.this. A null
            // or empty URL, or a Glide setup error, shows the placeholder icon.
            if (driverImage != null && !driverImage.equals("")) {
                try {
                    Glide.with(getActivity())
                            .load(driverImage)
                            .into(PaymentFragment.this.driverImage);
                } catch (Exception e) {
                    PaymentFragment.this.driverImage.setImageResource(R.mipmap.ic_driver_3);
                }
            } else {
                PaymentFragment.this.driverImage.setImageResource(R.mipmap.ic_driver_3);
            }

            // Both success flags are set together, so refreshVisibility switches to the bill on
            // this call unless an error flag is already set.
            dataReady = true;
            dataLoaded = true;
            refreshVisibility();
        }

        @Override
        public void onFareError() {
            // Both error flags are set, so refreshVisibility shows the error view with its retry
            // click.
            hasLoadError = true;
            loadFailed = true;
            refreshVisibility();

        }
    }

    /**
     * Sends the rating for this trip through RatingTask. Both callbacks close the submit dialog
     * and leave for HomeFragment, so the bill screen is left whether or not the rating was saved.
     */
    public class RatingSubmitTask extends RatingTask {

        public RatingSubmitTask(String bookingId, String rateValue, int bookingType, Context context) {
            super(bookingId, rateValue, bookingType, context);
        }

        @Override
        public void onRatingSuccess() {
            submitDialog.hide();
            // Uses the fragment's own rating field; a rating of 4 shows "You give 4.0 rating(s)
            // for driver".
            if (PaymentFragment.this.rating > 0) {
                alerts.showToast("You give " + PaymentFragment.this.rating + " rating(s) for driver");
            }
            HomeFragment home = new HomeFragment();
            // The replace is added to the back stack, so a back press from home can return to this
            // bill.
            androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.mainContainer, home);
            transaction.addToBackStack(null);
            transaction.commit();
        }

        @Override
        public void onRatingFailed() {
            submitDialog.hide();
            // Not recorded: a trip still waiting for its rating opens on its bill again at home.
            if (PaymentFragment.this.rating > 0) {
                alerts.showToast("Please try again...");
            }
            HomeFragment home = new HomeFragment();
            androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.mainContainer, home);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
