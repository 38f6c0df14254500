/*
 * Static helpers shared across the passenger app's screens: handling an expired session, padding
 * the map and drawing marker bitmaps, an authorised GET request, device, version and location
 * queries, and keyboard and view visibility. Most methods are independent and keep no state; the
 * exception is the pair of static session fields, which showSessionExpired sets and its dialog
 * buttons reset. Several helpers cast the Context to Activity, so they need an Activity context.
 * createCustomMarker and the screen-size getters catch a failed cast and return null or -1, but
 * showSessionExpired does not catch it. setMapPadding builds on the two screen-size getters and
 * uses fixed padding when either of them reports -1.
 */
package com.obvarel.passenger.utill;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.android.gms.maps.GoogleMap;
import com.obvarel.passenger.CustomAlertDialog;
import com.obvarel.passenger.HomeFragment;
import com.obvarel.passenger.LoginOrRegisterActivity;
import com.obvarel.passenger.PINSenderActivity;
import com.obvarel.passenger.R;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.HttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * Holds only static members, so callers use it without creating an instance.
 */
public class Utill {
    /**
     * Shared across every caller, so while a session dialog is up, later calls to
     * showSessionExpired do nothing until one of its buttons is pressed.
     */
    public static boolean expiryDialogShown = false;
    /**
     * Kept in a static field so that both click listeners can hide the same dialog they belong to.
     */
    public static CustomAlertDialog sessionDialog;

    public static void showViews(TextView[] viewGroup) {
        for (TextView view : viewGroup) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects a non-null string; a string made only of spaces counts as not empty, because it is
     * not trimmed.
     */
    public static boolean isNotEmpty(String str) {
        if (str.length() > 0)
            return true;

        return false;
    }

    /**
     * Reads the stored client details from encrypted preferences, then shows a two-button dialog:
     * Continue sends the user to PIN verification with those details, and Login Again clears the
     * saved session and payment state and restarts at the login screen.
     */
    public static void showSessionExpired(final Context context) {
        // Guards against stacking dialogs when several requests report expiry at once; either
        // button sets the flag back, so a later expiry shows the dialog again.
        if (!expiryDialogShown) {
            expiryDialogShown = true;

            // Stays null if the master key cannot be created or read; the preferences step below
            // then runs with that null alias.
            String masterKeyAlias = null;

            try {
                masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            } catch (GeneralSecurityException gse) {
                System.out.println("RideApp masterKeyAlias homefragment " + gse);
                gse.printStackTrace();
            } catch (IOException ioe) {
                System.out.println("RideApp masterKeyAlias homefragment " + ioe);
                ioe.printStackTrace();
            }

            SharedPreferences sharedPreferences = null;

            try {
                sharedPreferences = EncryptedSharedPreferences.create(
                        AppConfig.userDataKey, masterKeyAlias, context,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (GeneralSecurityException gse) {
                System.out.println("RideApp EncryptedSharedPreferences homefragment " + gse);
                gse.printStackTrace();
            } catch (IOException ioe) {
                System.out.println("RideApp EncryptedSharedPreferences homefragment " + ioe);
                ioe.printStackTrace();
            }
            // If the encrypted store could not be opened, the preferences come from SecurePrefs
            // instead, so the reads below still have a source.
            if (sharedPreferences == null) sharedPreferences = SecurePrefs.open(context);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // This change is only staged here and is written only by the Login Again button's
            // commit, so pressing Continue leaves the stored logged-in flag untouched.
            editor.putBoolean(AppConfig.isClientLoggedInKey, false);

            // Each value defaults to an empty string, so a missing number shows up in the message
            // as "OTP will send to ." rather than failing.
            final String phone = sharedPreferences.getString(AppConfig.clientMobileKey, "");
            final String name = sharedPreferences.getString(AppConfig.clientNameKey, "");
            final String email = sharedPreferences.getString(AppConfig.clientEmailKey, "");
            final String title = sharedPreferences.getString(AppConfig.titleKey, "");
            sharedPreferences.getInt(AppConfig.titlePositionKey, 0);
            final String countryCode = sharedPreferences.getString(AppConfig.countryCodeKey, "");

            // The context must be an Activity; any other context makes this cast throw, because
            // nothing here catches it.
            sessionDialog = new CustomAlertDialog((Activity) context);
            sessionDialog.showAlert("Your session will expire soon",
                    "Press continue and verify. OTP will send to " + phone + ".");

            sessionDialog.okButton.setText("Continue");
            // Starts PIN verification, then finishes the current Activity so the user cannot go
            // back to the expired screen.
            sessionDialog.okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(context, PINSenderActivity.class);
                    i.putExtra("country_code", countryCode);
                    i.putExtra("phone", phone);
                    i.putExtra("title", title);
                    i.putExtra("name", name);
                    i.putExtra("email", email);
                    i.putExtra("title", "Session Expired");
                    ((Activity) context).startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    ((Activity) context).finish();
                    sessionDialog.hide();
                    expiryDialogShown = false;
                }
            });

            sessionDialog.cancelButton.setText("Login Again");
            // Resets the session to a logged-out default: the access token and card and token
            // selections become "NA", the payment type becomes "CA", the saved token position
            // becomes -1, and the shared card count and client code are cleared.
            sessionDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Writes the logged-out flag staged earlier, together with any other pending
                    // edits on this editor.
                    editor.commit();
                    SecurePrefs.putInt(context, AppConfig.selectedTokenLastCheckedKey, 0);
                    AppConfig.personalCardCount = 0;
                    SecurePrefs.putString(context, AppConfig.selectedCardMaskKey, "NA");
                    SecurePrefs.putString(context, AppConfig.selectedTokenIdKey, "NA");
                    SecurePrefs.putString(context, AppConfig.selectedPaymentTypeKey, "CA");
                    SecurePrefs.putString(context, AppConfig.cooperateIdKey, "NA");
                    HomeFragment.clientCode = "NA";
                    SecurePrefs.putString(context, AppConfig.selectedPaymentTypeKey, "CA");
                    SecurePrefs.putString(context, AppConfig.selectedTokenIdKey, "NA");
                    SecurePrefs.putInt(context, AppConfig.selectedTokenPositionKey, -1);
                    SecurePrefs.putInt(context, String.valueOf(AppConfig.errorCode), 0);
                    SecurePrefs.putString(context, "ACCESS_TOKEN", "NA");

                    Intent intent = new Intent(context, LoginOrRegisterActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from the login
                    // screen cannot return to a screen that was logged in.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).finish();
                    sessionDialog.hide();
                    expiryDialogShown = false;
                }
            });
        }
    }

    /**
     * Does nothing when the map is not ready yet; otherwise it removes all padding set by
     * setMapPadding.
     */
    public static void resetMapPadding(GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * colorRes is a colour resource id. Returns null on any failure, so callers must check before
     * making a map icon from it.
     */
    public static Bitmap createCustomMarker(Context context, String address, int colorRes, int iconRes) {
        // Draws the inflated layout off screen into a bitmap; any failure, including a context
        // that is not an Activity, ends in the catch below.
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View marker = inflater.inflate(R.layout.custom_marker_style, null);

            final TextView txt = marker.findViewById(R.id.tv_colorMarker);
            txt.setBackgroundColor(context.getResources().getColor(colorRes));

            final TextView addressTV = marker.findViewById(R.id.tv_addressMarker);
            addressTV.setText(address);

            final ImageView iconIV = marker.findViewById(R.id.iv_iconMarker);
            iconIV.setImageResource(iconRes);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The layout width of 52 is in raw pixels, not dp; the bitmap size then comes from the
            // view's measured width and height.
            marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
            marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
            marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
            marker.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(),
                    marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            marker.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            System.out.println("RideApp Utill createCustomMarker error: " + e.getMessage());
            return null;
        }
    }

    /**
     * For example, the pattern "0.00" with 3.456 gives "3.46"; an invalid pattern throws
     * IllegalArgumentException, which is not caught here.
     */
    public static String formatDecimal(String pattern, double value) {
        DecimalFormat myFormatter = new DecimalFormat(pattern);
        return myFormatter.format(value);
    }

    /**
     * Returns the whole response body with its lines joined without separators, or an empty string
     * if any step fails. The IOException in the signature can only come from closing the stream in
     * the finally block.
     */
    public static String downloadUrl(String strUrl, Context context) throws IOException {
        String data = "";
        // With no stored token, the header below becomes just "Bearer ".
        final String authorization = SecurePrefs.getString(context, "ACCESS_TOKEN", "");

        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try {
            // The given address goes through HttpRequest.route before it is opened, so callers
            // pass it in the form that method expects.
            URL url = new URL(HttpRequest.route(strUrl));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("authorization", "Bearer " + authorization);
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // data is set only after the whole body has been read, so a failure partway through
            // still returns an empty string, not part of the body.
            data = sb.toString();
            br.close();
            System.out.println("RideApp Utill downloadUrl data: " + data);
        } catch (Exception e) {
            System.out.println("RideApp Utill downloadUrl error: " + e.getMessage());
        } finally {
            System.out.println("RideApp Utill downloadUrl finished");
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                // Runs whether the request succeeded or failed, so the connection is always
                // released once it has been opened.
                urlConnection.disconnect();
            }
        }

        return data;
    }

    /**
     * Returns a random 36-character UUID string, or an empty string if generation throws.
     */
    public static String generateUUID() {
        String uuid = "";

        try {
            uuid = UUID.randomUUID().toString();
            System.out.println("RideApp Utill generateUUID UUID: " + uuid);
        } catch (Exception e) {
            System.out.println("RideApp Utill generateUUID error: " + e.getMessage());
        }

        return uuid;
    }

    /**
     * Returns 0 when the theme has no actionBarSize attribute. Otherwise the dimension is turned
     * into pixels for this screen; for example, 56dp at a density of 3.0 gives 168.
     */
    public static int getActionBarSize(Context context) {
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Ids 11, 13 and any id not listed, including 0 and negative ids, all come back as "CAB".
     */
    public static String getVehicleTypeName(int typeId) {
        return typeId == 1 ? "TUK" :
                typeId == 2 ? "NANO" :
                        typeId == 3 ? "MINI" :
                                typeId == 4 ? "WAGON R" :
                                        typeId == 5 ? "CITY" :
                                                typeId == 6 ? "CAR" :
                                                        typeId == 7 ? "VIP" :
                                                                typeId == 8 ? "MINI VAN" :
                                                                        typeId == 9 ? "VAN NON AC" :
                                                                                typeId == 10 ? "VAN AC" :
                                                                                        typeId == 12 ? "DUI" :
                                                                                                typeId == 14 ? "LORRY" : "CAB";
    }

    /**
     * Returns the newer cached fix from GPS or network without asking for a new one, so the result
     * can be stale or null.
     */
    public static Location getBestLocation(Context context) {
        Location gpsLocation = null;
        Location networkLocation = null;
        Location location = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Returns null only when neither fine nor coarse location permission is granted; either
        // one is enough to go on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;

        if(gpsEnabled)
            gpsLocation=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(networkEnabled)
            networkLocation=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        //if there are both values use the more accurate one
        if(gpsLocation!=null && networkLocation!=null) {
            // Accuracy is a radius in metres, so the smaller value is better: GPS at 20 and
            // network at 500 gives GPS. On a tie, GPS is used.
            if(gpsLocation.getAccuracy()>networkLocation.getAccuracy())
                location =  networkLocation;
            else
                location =  gpsLocation;
        }
        else if (gpsLocation!=null) location =  gpsLocation;
        else if (networkLocation!=null) location =  networkLocation;

        return location;
    }

    //-1=unavailable, 0=mode off, 1=sensors only, 2=battery saving, 3=high accuracy
    public static int getLocationMode(Context context) {
        // Stays -1 below KitKat or when the setting cannot be read.
        int locationMode = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("RideApp Utill getDeviceGpsAccuracyMode error: " + e.getMessage());
            }
        }

        return locationMode;
    }

    /**
     * Gives the Activity's default display height in pixels, or -1 if the context is not an
     * Activity or the lookup fails.
     */
    public static int getDeviceScreenHeight(Context context) {
        int heightPixels = -1;

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            heightPixels = displayMetrics.heightPixels;
        } catch (Exception e) {
            System.out.println("RideApp Utill getDeviceScreenHeight error: " + e.getMessage());
        }

        return heightPixels;
    }

    /**
     * Same as getDeviceScreenHeight, but for width, with -1 on failure.
     */
    public static int getDeviceScreenWidth(Context context) {
        int widthPixels = -1;

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            widthPixels = displayMetrics.widthPixels;
        } catch (Exception e) {
            System.out.println("RideApp Utill getDeviceScreenWidth error: " + e.getMessage());
        }

        return widthPixels;
    }

    /**
     * Uses the telephony device id only when READ_PHONE_STATE is granted. A missing permission, an
     * exception, or a null or empty result all fall back to AppConfig.advertisingId.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = telephonyManager.getDeviceId();
            } else {
                deviceId = AppConfig.advertisingId;
            }
        } catch (Exception e) {
            deviceId = AppConfig.advertisingId;
        }

        if (deviceId == null || deviceId.equals("")) {
            deviceId = AppConfig.advertisingId;
        }

        return deviceId;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns an empty string when the field has no text; otherwise it trims leading and trailing
     * whitespace.
     */
    public static String getTrimmedText(EditText editTextControlName) {
        String value = "";
        if (editTextControlName.getText() != null) {
            value = editTextControlName.getText().toString().trim();
        }
        return value;
    }

    /**
     * Returns an empty string if reading the setting throws.
     */
    public static String getAndroidId(Context context) {
        String uniqueDeviceId = "";
        try {
            uniqueDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            System.out.println("RideApp Utill getUniqueDeviceId error: " + e.getMessage());
        }
        return uniqueDeviceId;
    }

    /**
     * Returns the installed versionCode, or 27 if the app's own package lookup fails.
     */
    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();

        int code = 27;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return code;
    }

    /**
     * Returns an empty string if the app's own package lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();

        String name = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return name;
    }

    /**
     * GONE also takes each view out of the layout, and its text is cleared so stale values are not
     * shown when it becomes visible again.
     */
    public static void hideAndClearViews(TextView[] viewGroup) {
        for (TextView view : viewGroup) {
            view.setVisibility(View.GONE);
            view.setText("");
        }
    }

    /**
     * Hides the keyboard using the focused view's window token; when nothing has focus, it uses
     * the token of a new View that was never attached.
     */
    public static void hideKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = context.getCurrentFocus();
        if (view == null) {
            inputManager.hideSoftInputFromWindow(new View(context).getWindowToken(), 0);
        } else {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Works from the given field's window token, so it needs no focused view.
     */
    public static void hideKeyboardFromField(Activity context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Returns true only if the package manager knows the given package name for this app; a
     * NameNotFoundException means false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        try {
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // true if the point lies within 216 km of the fixed centre point
    public static boolean isWithinServiceArea(double currentLatitude, double currentLongitude) {
        float[] distance = new float[1];
        Location.distanceBetween(7.8731, 80.7718,
                currentLatitude, currentLongitude, distance);

        // The comparison is strict, so a point exactly at the centre (distance 0) also returns
        // false.
        if (distance[0] > 0 && distance[0] < 216000.0F) {
            return true;
        }

        return false;
    }

    /**
     * For example, roundTo(3.14159f, 2): the factor is 100, Math.round(314.159) is 314, and 314 /
     * 100 gives 3.14. A negative places value makes the factor 0 after the int cast.
     */
    public static float roundTo(float num, int places) {
        float tempNum = 0;
        tempNum = (int) Math.pow(10, places);
        tempNum = Math.round(num * tempNum) / tempNum;
        return tempNum;
    }

    /**
     * Pads the map so that its camera and controls keep to the upper part of the screen, above the
     * lower 55% left for other views.
     */
    public static void setMapPadding(Context context, GoogleMap googleMap) {
        int screenHeight = getDeviceScreenHeight(context);
        int screenWidth = getDeviceScreenWidth(context);
        int padding = 0;
        int top = 0;

        if (screenHeight != -1 && screenWidth != -1) {
            // For a 1080 x 1920 screen this gives 108 on each side, 288 at the top and 1056 at the
            // bottom.
            padding = (int) (screenWidth * 0.1);
            top = (int) (screenHeight * 0.15);
            screenHeight = (int) (screenHeight * 0.55);

            if (googleMap != null) {
                googleMap.setPadding(padding, top, padding, screenHeight);
            }

            return;
        }

        // Fixed pixel padding used when either screen size could not be read.
        if (googleMap != null) {
            googleMap.setPadding(150, 50, 150, 500);
        }
    }

    /**
     * Toggles the soft keyboard, so calling it while the keyboard is open hides it instead of
     * showing it.
     */
    public static void toggleKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
