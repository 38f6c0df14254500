/*
 * Hosts a card-entry web page in a WebView and closes once the page navigates to a return URL
 * supplied by the server. onCreate reads the stored mobile number from encrypted preferences,
 * installs the WebViewClient, then starts PaymentUrlTask, whose onSuccess stores callbackUrl as
 * returnUrl and loads paymentPageUrl. Until returnUrl is set, the client cancels every link
 * navigation the page starts, so the task must finish before the page can move on. Back and the
 * home button finish the screen according to the "from" extra, and a touch after the return URL
 * always finishes with result code 50. NetworkMonitor is started in onResume and stopped in
 * onDestroy, and its listener shows or hides the network error dialog.
 */
package com.obvarel.passenger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.PaymentInitTask;
import com.obvarel.passenger.utill.NetworkMonitor;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class WebPaymentActivity extends AppCompatActivity {

    WebView webView;
    /**
     * Filled from Utill.getDeviceId only after the READ_PHONE_STATE check in onCreate passes, then
     * sent with the payment request.
     */
    String deviceId;

    String clientMobile;
    public DetailsDialog loadingDialog;
    public NetworkErrorDialog statusView;
    com.obvarel.passenger.utill.NetworkMonitor networkMonitor;
    boolean networkReady;



    /**
     * Encrypted preferences when EncryptedSharedPreferences.create succeeds, otherwise the store
     * returned by SecurePrefs.open.
     */
    SharedPreferences securePrefs;

    /**
     * Empty until PaymentUrlTask.onSuccess copies callbackUrl into it; while empty,
     * shouldOverrideUrlLoading cancels every navigation.
     */
    String returnUrl = "";
    /**
     * Set from the "from" extra; "activity" finishes with result code 50, "fragment" finishes with
     * no result, and any other string leaves back and home without finishing.
     */
    String origin = "";
    @Override
    public void onBackPressed() {

        if (origin.equals("activity")){
            System.out.println("Acme Rider YourPaymentsActivity Add Card");
            Intent intent = new Intent(this, YourPaymentsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Result code 50 goes back to YourPaymentsActivity, which reloads its cards because it
            // launched this screen with request code 50; the flag on this data intent starts
            // nothing.
            setResult(50,intent);
            finish();

        }else if (origin.equals("fragment")){
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_payment);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.vconnect_yellow));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.vconnect_yellow)));
        setTitle("Add Card");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            origin = extras.getString("from");

        }

        // The close icon is tinted black and used as the home-as-up indicator, so the home button
        // acts as a close button.
        Drawable myDrawable = getResources().getDrawable(R.mipmap.ic_close_activity_3);
        myDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(myDrawable);

        // If getOrCreate throws, the alias stays null and the exception is only logged.
        String masterKeyAlias = null;
        try {
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            System.out.println("Acme Rider masterKeyAlias homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Acme Rider masterKeyAlias homefragment " + e);
            e.printStackTrace();
        }

        try {
            securePrefs = EncryptedSharedPreferences.create(AppConfig.userDataKey,masterKeyAlias,getApplicationContext(),EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

        } catch (GeneralSecurityException e) {
            System.out.println("Acme Rider EncryptedSharedPreferences homefragment "+e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Acme Rider EncryptedSharedPreferences homefragment "+e);
            e.printStackTrace();
        }
        // Falls back to SecurePrefs.open when the encrypted store could not be created, so
        // clientMobile below can still be read.
        if (securePrefs == null) securePrefs = SecurePrefs.open(getApplicationContext());

        // Holds an empty string when no mobile number is stored.
        clientMobile = securePrefs.getString(AppConfig.clientMobileKey,"");

        loadingDialog = new DetailsDialog(this);
        DetailsDialog noDataDialog = new DetailsDialog(this);
        statusView = new NetworkErrorDialog(this);
        networkMonitor = new com.obvarel.passenger.utill.NetworkMonitor(getApplicationContext());

        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE, onCreate stops here: the WebView is not set up, no payment
        // request is sent and no network listener is registered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        deviceId = Utill.getDeviceId(getApplicationContext());

        webView = (WebView)findViewById(R.id.wv_credit_card);
        // JavaScript is on so that the card form and the bank's check can run inside the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("Acme Rider WebPaymentActivity webView onPageFinished ");
                // Hides the dialog shown before the request and the one shown again when the
                // return URL is loaded.
                loadingDialog.hide();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("Acme Rider WebPaymentActivity webView onPageStarted ");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println("Acme Rider WebPaymentActivity webView onReceivedError ");
                loadingDialog.hide();
                // Calls NetworkMonitor.startMonitoring again, as onResume does, so that the
                // listener can report the lost connection.
                NetworkMonitor.startMonitoring();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String u) {
                System.out.println("Acme Rider WebPaymentActivity webView shouldOverrideUrlLoading ");

                System.out.println("tttt u"+u);
                System.out.println("tttt uu"+returnUrl);
                // Blocks all navigation until PaymentUrlTask has supplied the return URL.
                if (returnUrl.equals("")){
                    return true;
                }

                if (u.equals("")){
                    return true;
                }

                // Return URL reached: load it and close with a result on the next touch
                if (u.contains(returnUrl)){

                    // Zeroes the stored selected-token check value and sets
                    // AppConfig.isTrackingEnabled, which YourPaymentsActivity reads on back to
                    // decide whether to set its cash result.
                    SecurePrefs.putInt(getApplicationContext(), AppConfig.selectedTokenLastCheckedKey, 0);
                    AppConfig.isTrackingEnabled = true;
                    loadingDialog.showDetails("Please Wait...");
                    // The URL is loaded here by hand because returning true below cancels the
                    // WebView's own load.
                    view.loadUrl(u);
                    // Any touch event at all, even the first press, finishes the screen with
                    // result 50 and returns false so the WebView still gets the event.
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            WebView.HitTestResult result = ((WebView) v).getHitTestResult();

                            System.out.println("Acme Rider YourPaymentsActivity Add Card");
                            Intent intent = new Intent(WebPaymentActivity.this, YourPaymentsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            setResult(50,intent);
                            finish();
                            return false;
                        }
                    });
                    // True cancels the original navigation; the loadUrl call above has already
                    // started the same page.
                    return true;
                }

                // Any other page of the card entry, such as the bank's check, loads in the WebView.
                return false;
            }
        });

        // Shown before the task starts; PaymentUrlTask.onSuccess or the first onPageFinished hides
        // it.
        loadingDialog.showDetails("Please Wait...");
        // Requests the payment page and return URL with the stored mobile number and device id. The dialog
        // stays up until onSuccess or a page finish.
        new WebPaymentActivity.PaymentUrlTask(clientMobile,deviceId,this).execute();

        // Lost connection shows the error dialog through runOnUiThread, and a restored connection
        // hides it directly from the calling thread.
        networkMonitor.setConnectivityListener(new NetworkMonitor.ConnectivityListener(){
            @Override
            public void onNetworkLost(String status) {
                networkReady = false;

                System.out.println("Acme Rider WebPaymentActivity AddCard onNetworkFail ");

                try{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusView.showError("Check Your Data Connection...");
                        }
                    });
                }catch (Exception ex){
                    System.out.println("ERROR-NETWORK-1000");
                    System.out.println("Acme Rider ERROR-NETWORK-1000");
                }
            }

            @Override
            public void onNetworkAvailable(String status) {
                networkReady = true;
                System.out.println("Acme Rider WebPaymentActivity webView onNetworkReady ");
                statusView.hide();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Exceptions from stopping the shared monitor are ignored so that destruction always
            // completes.
            NetworkMonitor.stopMonitoring();
        }catch (Exception ex){}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button follows the same origin rules as onBackPressed, then still passes the
        // item to super.
        if (id == android.R.id.home ) {

            if (origin.equals("activity")){
                System.out.println("Acme Rider YourPaymentsActivity Add Card1");
                Intent intent = new Intent(this, YourPaymentsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(50,intent);
                finish();

            }else if (origin.equals("fragment")){
                finish();
            }




        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Monitoring restarts on every resume; only onDestroy stops it.
        NetworkMonitor.startMonitoring();


    }


    /**
     * An inner class, so onSuccess can reach loadingDialog, returnUrl and webView of this
     * activity.
     */
    public class PaymentUrlTask extends PaymentInitTask {

        public PaymentUrlTask(String clientMobile, String deviceId, Context context) {
            super(clientMobile, deviceId, context);
        }

        @Override
        public void onSuccess() {
            loadingDialog.hide();
            // returnUrl is set before the payment page loads, so the first link navigation from
            // that page can already be compared with it.
            returnUrl = callbackUrl;
            webView.loadUrl(paymentPageUrl);
        }
    }

}
