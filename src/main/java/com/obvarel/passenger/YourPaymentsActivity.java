/*
 * Shows the rider's saved personal and business cards in two tabs and returns a payment choice to
 * the screen that opened it. onCreate runs setupToolbar, bindViews, setupBackButton and updateTabs
 * in that order, because the later steps use the views and paymentType that bindViews fills; it
 * then reads the mobile number and starts CardLoadTask, whose onLoaded builds one CardAdapter per
 * list. The add-card button opens WebPaymentActivity with request code 50, and coming back from it
 * reloads the cards. Back sets a cash result only when AppConfig.isTrackingEnabled is true;
 * bindViews clears that flag, and WebPaymentActivity sets it when it reaches its return URL.
 */
package com.obvarel.passenger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.obvarel.passenger.adapters.CardAdapter;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.CardHistoryTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.NetworkMonitor;
import com.obvarel.passenger.utill.SecurePrefs;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Lists personal and business cards in two tabs. In the cases below it sets a cash fallback result
 * with code AppConfig.paymentRequest.
 */
public class YourPaymentsActivity extends AppCompatActivity {

  /**
   * The recyclers, adapters and clientMobile are static, so every instance shares them and each
   * onLoaded replaces the adapters.
   */
  public static   RecyclerView cardRecycler ;
    public static RecyclerView businessRecycler ;
    public static String clientMobile ;
    public static CardAdapter cardAdapter;
    public static CardAdapter businessAdapter;

    public TextView personalLabel,businessLabel;
    public LinearLayout personalTab,businessTab;
    public View cardListView, businessCardView;
    public ImageView personalEnable, personalDisable , backButton;
    public ImageView businessEnable, businessDisable;
    private LinearLayout addCardButton,selectCardsLayout;
    public DetailsDialog loadingDialog;
    public NetworkErrorDialog statusView;
    com.obvarel.passenger.utill.NetworkMonitor networkMonitor;
    boolean networkReady;
    /**
     * "CP" opens on the business tab; any other value, including the default "CA" when nothing is
     * stored, opens on the personal tab.
     */
    public String paymentType;
    public SharedPreferences securePrefs;

    /**
     * Builds the cash choice: mask "CASH", empty token, type "CA", "NA" for cooperateID and
     * remark, and the default icon. It only sets the result, so callers must still finish; the
     * local paymentType hides the field of the same name.
     */
    public void setDefaultResult(){
        System.out.println("Acme Rider YourPaymentsActivity DefaultValue");
        String cardMask = "CASH";
        String token = "";
        String img = AppConfig.defaultPaymentTypeIcon;
        String paymentType = "CA";
        String cooperateId = "NA";
        String remark = "NA";
        Intent intent = new Intent();
        intent.putExtra("cooperateID",cooperateId);
        intent.putExtra("cardMask",cardMask);
        intent.putExtra("token",token);
        intent.putExtra("paymentType",paymentType);
        intent.putExtra("remark",remark);
        intent.putExtra("img",img);
        setResult(AppConfig.paymentRequest,intent);
    }
    /**
     * Gives the same views as TabClickListener, chosen here from paymentType instead of the label
     * text; add-card and card selection are shown only on the personal tab.
     */
    public void updateTabs(){
        if (paymentType.equals("CP")){
            AppConfig.selectedTag = "Business";
            cardListView.setVisibility(View.GONE);
            businessCardView.setVisibility(View.VISIBLE);
            personalTab.setBackgroundResource(R.drawable.bottom_border_empty);
            businessTab.setBackgroundResource(R.drawable.bottom_border);
            businessLabel.setTextColor(getResources().getColor(R.color.colorAppText));
            personalLabel.setTextColor(getResources().getColor(R.color.background_color));
            personalDisable.setVisibility(View.VISIBLE);
            personalEnable.setVisibility(View.GONE);
            businessEnable.setVisibility(View.VISIBLE);
            businessDisable.setVisibility(View.GONE);
            addCardButton.setVisibility(View.GONE);
            selectCardsLayout.setVisibility(View.GONE);

        }else{
            AppConfig.selectedTag = "Personal";
            businessCardView.setVisibility(View.GONE);
            cardListView.setVisibility(View.VISIBLE);
            personalTab.setBackgroundResource(R.drawable.bottom_border);
            businessTab.setBackgroundResource(R.drawable.bottom_border_empty);
            personalLabel.setTextColor(getResources().getColor(R.color.colorAppText));
            businessLabel.setTextColor(getResources().getColor(R.color.background_color));
            personalDisable.setVisibility(View.GONE);
            personalEnable.setVisibility(View.VISIBLE);
            businessEnable.setVisibility(View.GONE);
            businessDisable.setVisibility(View.VISIBLE);
            addCardButton.setVisibility(View.VISIBLE);
            selectCardsLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * The "activity" extra makes WebPaymentActivity return result code 50, and request code 50
     * makes onActivityResult reload the cards.
     */
    public void setupAddCardButton(){
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(YourPaymentsActivity.this, WebPaymentActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from","activity");
                startActivityForResult(intent, 50 );


            }
        });
    }
    /**
     * Back sets the cash result only if tracking is on; otherwise the screen finishes without
     * setResult and the caller gets Android's default cancelled result.
     */
    public void setupBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Acme Rider YourPaymentsActivity onBackPressed");

                if (AppConfig.isTrackingEnabled){
                    setDefaultResult();
                }

                finish();
            }
        });
        // Wires the add-card button here as well, so setupBackButton must run after bindViews has
        // found addCardButton.
        setupAddCardButton();
    }

    public void bindViews(){
        personalLabel = (TextView)findViewById(R.id.ride_btn_personal);
        businessLabel = (TextView)findViewById(R.id.ride_btn_business);
        personalTab = (LinearLayout)findViewById(R.id.btn_personal);
        businessTab = (LinearLayout)findViewById(R.id.btn_business);
        cardListView = (View)findViewById(R.id.card_list);
        businessCardView = (View)findViewById(R.id.card_business);
        personalEnable = (ImageView) findViewById(R.id.user_enable);
        personalDisable = (ImageView) findViewById(R.id.user_disable);
        businessEnable = (ImageView) findViewById(R.id.business_enable);
        businessDisable = (ImageView) findViewById(R.id.business_disable);

        backButton = (ImageView) findViewById(R.id.iv_backMyTrips);

        // Both tab labels share one listener type, which picks the tab from the label's text.
        businessLabel.setOnClickListener(new YourPaymentsActivity.TabClickListener());
        personalLabel.setOnClickListener(new YourPaymentsActivity.TabClickListener());
        addCardButton = (LinearLayout)findViewById(R.id.add_credit_cards);
        selectCardsLayout=(LinearLayout)findViewById(R.id.selet_cards1);
        cardRecycler = (RecyclerView) findViewById(R.id.card_recycler_list);
        businessRecycler = (RecyclerView) findViewById(R.id.card_recycler_business);
        // Each recycler gets its own layout manager, because one manager cannot be attached to two
        // RecyclerViews; onLoaded sets new ones again.
        LinearLayoutManager layoutManager = new LinearLayoutManager(YourPaymentsActivity.this);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(YourPaymentsActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        cardRecycler.setLayoutManager(layoutManager);
        businessRecycler.setLayoutManager(layoutManager1);

        // Created here because onCreate shows it after bindViews, before starting CardLoadTask.
        loadingDialog=new DetailsDialog(this);

        // Cleared on each creation; WebPaymentActivity sets it to true when it reaches its return
        // URL.
        AppConfig.isTrackingEnabled = false;

        AppConfig.selectedTag = "Personal";
        // Falls back to "CA" when no payment type is stored, which selects the personal tab.
        paymentType = SecurePrefs.getString(YourPaymentsActivity.this, AppConfig.selectedPaymentTypeKey,"CA");
        System.out.println("Acme Rider xxx type :"+paymentType);
    }
    public void setupToolbar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.singha_yellow_2));

        }

        // The action bar is hidden; the layout's own back image, wired in setupBackButton,
        // replaces its up button.
        getSupportActionBar().hide();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("Acme Rider YourPaymentsActivity onActivityResult");
        // Request code 50 is the add-card launch, which reloads cards. Any other code sets a cash
        // result and closes; its icon is "NA" here, unlike defaultPaymentTypeIcon in
        // setDefaultResult.
        if (requestCode == 50 ) {
            System.out.println("Acme Rider YourPaymentsActivity onActivityResult if");
            loadingDialog.showDetails("Loading Payment data...");
            // Reloads with the static clientMobile read in onCreate; the loading dialog is hidden
            // again by onLoaded or onError.
            new YourPaymentsActivity.CardLoadTask(YourPaymentsActivity.this,clientMobile).execute();

            // Only logs; setting the cash result is left to back.
            if (AppConfig.isTrackingEnabled){
                System.out.println("Acme Rider YourPaymentsActivity onActivityResult DefaultValue");
            }
        }else {
            System.out.println("Acme Rider YourPaymentsActivity onActivityResult else");
            String cardMask = "CASH";
            String token = "";
            String img = "NA";
            String paymentType = "CA";
            String cooperateId = "NA";
            String remark = "NA";
            Intent intent = new Intent();
            intent.putExtra("cooperateID",cooperateId);
            intent.putExtra("cardMask",cardMask);
            intent.putExtra("token",token);
            intent.putExtra("paymentType",paymentType);
            intent.putExtra("remark",remark);
            intent.putExtra("img",img);
            setResult(AppConfig.paymentRequest,intent);
            // Unlike setDefaultResult, this branch also finishes the screen at once.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        System.out.println("Acme Rider YourPaymentsActivity onBackPressed");

        if (AppConfig.isTrackingEnabled){
            setDefaultResult();
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_payments);
        setupToolbar();
        bindViews();
        setupBackButton();
        updateTabs();
        System.out.println("Acme Rider YourPaymentsActivity onCreate");
        statusView = new NetworkErrorDialog(this);
        networkMonitor = new com.obvarel.passenger.utill.NetworkMonitor(getApplicationContext());

        // If getOrCreate throws, the alias stays null and the exception is only logged.
        String masterKeyAlias = null;
        try {
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            System.out.println("Acme Rider masterKeyAlias homefragment "+e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Acme Rider masterKeyAlias homefragment "+e);
            e.printStackTrace();
        }

        try {
            securePrefs = EncryptedSharedPreferences.create(AppConfig.userDataKey,masterKeyAlias,getApplicationContext(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

        } catch (GeneralSecurityException e) {
            System.out.println("Acme Rider EncryptedSharedPreferences homefragment "+e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Acme Rider EncryptedSharedPreferences homefragment "+e);
            e.printStackTrace();
        }
        // Falls back to SecurePrefs.open when the encrypted store could not be created, so
        // clientMobile can still be read.
        if (securePrefs == null) securePrefs = SecurePrefs.open(getApplicationContext());

        // Holds an empty string when no mobile number is stored. The field is static, so other classes see
        // the same value.
        clientMobile = securePrefs.getString(AppConfig.clientMobileKey,"");


        // Runs after bindViews, which created the dialog and the recyclers that onLoaded fills.
        loadingDialog.showDetails("Loading Payment data...");
        new YourPaymentsActivity.CardLoadTask(YourPaymentsActivity.this,clientMobile).execute();

        // Lost connection shows the error dialog through runOnUiThread, and a restored connection
        // hides it directly from the calling thread.
        networkMonitor.setConnectivityListener(new NetworkMonitor.ConnectivityListener(){
            @Override
            public void onNetworkLost(String status) {
                networkReady = false;
                System.out.println("Acme Rider YourPaymentsActivity AddCard onNetworkFail ");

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
                System.out.println("Acme Rider YourPaymentsActivity AddCard onNetworkReady ");
                statusView.hide();
            }
        });

        // Applies Arimo-Regular from the assets to the views under the content root as they exist
        // at this point.
        FontApplier fontApplier = new FontApplier(getAssets(),"Arimo-Regular.ttf");
        ViewGroup viewGroup = findViewById(android.R.id.content);
        fontApplier.applyFont(viewGroup);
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

        // The home item finishes without setting any result, unlike back.
        if (id == android.R.id.home ) {

            finish();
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
     * personalCards and businessCards are inherited from CardHistoryTask; this inner class sends
     * them to the two static recyclers.
     */
    public class CardLoadTask extends CardHistoryTask {

        public CardLoadTask(Context context, String clientMobile) {
            super(context, clientMobile);
        }

        /**
         * On failure only the dialog is hidden, so the recyclers keep whatever adapters they
         * already had, or none on the first load.
         */
        @Override
        public void onError() {
            loadingDialog.hide();
        }

        @Override
        public void onLoaded() {
            // A new adapter is built on every load, so a reload after adding a card replaces the
            // list instead of adding to it.
            cardAdapter = new CardAdapter(personalCards,getApplicationContext(),YourPaymentsActivity.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(YourPaymentsActivity.this);
            cardRecycler.setLayoutManager(layoutManager);
            cardRecycler.setItemAnimator(new DefaultItemAnimator());
            cardRecycler.setAdapter(cardAdapter);

            businessAdapter = new CardAdapter(businessCards,getApplicationContext(),YourPaymentsActivity.this);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(YourPaymentsActivity.this);
            businessRecycler.setLayoutManager(layoutManager1);
            businessRecycler.setItemAnimator(new DefaultItemAnimator());
            businessRecycler.setAdapter(businessAdapter);

            loadingDialog.hide();

        }
    }
    /**
     * Chooses the tab from the tapped label's text: any text containing "Business" opens the
     * business tab, and all other text opens the personal tab. It changes AppConfig.selectedTag
     * but not the paymentType field.
     */
    public class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            TextView tv=(TextView)view;


            String txt = ""+tv.getText();
            if(txt.contains("Business")) {
                AppConfig.selectedTag = "Business";
                cardListView.setVisibility(View.GONE);
                businessCardView.setVisibility(View.VISIBLE);
                personalTab.setBackgroundResource(R.drawable.bottom_border_empty);
                businessTab.setBackgroundResource(R.drawable.bottom_border);
                businessLabel.setTextColor(getResources().getColor(R.color.colorAppText));
                personalLabel.setTextColor(getResources().getColor(R.color.background_color));
                personalDisable.setVisibility(View.VISIBLE);
                personalEnable.setVisibility(View.GONE);
                businessEnable.setVisibility(View.VISIBLE);
                businessDisable.setVisibility(View.GONE);

                addCardButton.setVisibility(View.GONE);
                selectCardsLayout.setVisibility(View.GONE);


            }
            else {
                AppConfig.selectedTag = "Personal";
                businessCardView.setVisibility(View.GONE);
                cardListView.setVisibility(View.VISIBLE);
                personalTab.setBackgroundResource(R.drawable.bottom_border);
                businessTab.setBackgroundResource(R.drawable.bottom_border_empty);
                personalLabel.setTextColor(getResources().getColor(R.color.colorAppText));
                businessLabel.setTextColor(getResources().getColor(R.color.background_color));
                personalDisable.setVisibility(View.GONE);
                personalEnable.setVisibility(View.VISIBLE);
                businessEnable.setVisibility(View.GONE);
                businessDisable.setVisibility(View.VISIBLE);
                addCardButton.setVisibility(View.VISIBLE);
                selectCardsLayout.setVisibility(View.VISIBLE);


            }


        }
    }





}
