package com.obvarel.passenger;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.MapUpdater;
import com.obvarel.passenger.model.RideInfo;
import com.obvarel.passenger.service.BookingLaterTask;
import com.obvarel.passenger.service.CancelBookingTask;
import com.obvarel.passenger.service.CardHistoryTask;
import com.obvarel.passenger.service.CheckAppUpdateTask;
import com.obvarel.passenger.service.RecentLocationTask;
import com.obvarel.passenger.service.RideEstimateTask;
import com.obvarel.passenger.service.ShowNotificationTask;
import com.obvarel.passenger.service.SosMessageTask;
import com.obvarel.passenger.service.TaxiRateTask;
import com.obvarel.passenger.service.UpdateBrowseLocationTask;
import com.obvarel.passenger.utill.DirectionsXmlParser;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen of the passenger app: map, booking flow, fare estimates, payment types
 * and the update and notification dialogs.
 */
public class HomeFragment extends Fragment implements com.google.android.gms.maps.e_2, com.google.android.gms.location.d_2,
        com.google.android.gms.common.api.f.b_2, com.google.android.gms.common.api.f.c_2, View.OnTouchListener {
    public static ArrayList<MapUpdater> nearbyDrivers;
    public static RelativeLayout mapOverlayLayout;
    public static int bookingState;
    public static View messageView;
    public static List<RideInfo> carTypes, serviceTypes;
    public static RateCardDialog bookingManager = null;
    public static AudioManager audioManager = null;
    public static boolean isActive;
    Bitmap markerBitmap;
    public TextView distanceText;
    TextView etaLabel;
    public TextView fareText;
    public TextView disclaimerText;
    private LocationRequest locationRequest;
    public TextView paymentText;
    View rootView;
    public TextView paymentTypeText;
    public TextView baseFareText;
    public TextView distanceText2;
    String lastAddress;
    public TextView estimateMiniText;
    public TextView estimateWagonRText;
    public TextView estimateCityText;
    public TextView estimateSedanText;
    public TextView discountText;
    public TextView bookingIdText;
    public TextView driverText;
    public TextView estimateMiniLorryText;
    public TextView estimateLorryText;
    TextView headerText;
    public TextView estimateDrinkDriveText;
    TextView infoText;
    public TextView airportFeeText;
    public TextView estimateDriverText;
    TextView statusText;
    public TextView[] carTypeViews;
    Context context2;
    public View bookingConfirmBar;
    public CustomToast messageHelper;
    Menu optionsMenu;
    public DetailsDialog loadingHelper;
    AlertDialog cancelDialog;
    public DetailsDialog bookingManager2;
    private com.google.android.gms.common.api.f googleApiClient;
    TextView addressTextView;
    public DetailsDialog loader;
    public LatLng pickupLatLng;
    public LinearLayout destinationLayout;
    Animation fadeOutAnim;
    Animation fadeOutAnimation;
    public NetworkErrorDialog bookingInfo;
    Snackbar snackbar;
    public String bookingStatus;
    public CancelHireDialog fareCalculator;
    public View bottomSheet2;
    private AddressResultReceiver resultReceiver;
    public NotificationLayout notificationLayout;
    private com.google.android.gms.maps.c_2 googleMap;
    public View cancelOverlay;
    public LinearLayout bottomPanel;
    com.google.android.gms.maps.model.i driverMarker;
    public UpdateDialog apiService;
    ImageView bottomIcon;
    public View driverMarkerView;
    public SharedPreferences prefs;
    ImageView callIcon;
    public View cancelButton;
    ImageView shareIcon;
    public View overlayView;
    ImageView payTypeImage;
    ImageView cancelIcon;
    public LinearLayout bottomPanel2;
    ImageView menuIcon2;
    public LinearLayout driverLayout;
    ImageView chatIcon;
    public LinearLayout cardOption;
    ImageView backIcon;
    public LinearLayout bottomLayout3;
    ImageView menuIcon;
    public LinearLayout bikeLayout;
    ImageView bikeVehicleIcon;
    public RelativeLayout.LayoutParams markerLayoutParams;
    ImageView autoVehicleIcon;
    Boolean routeReady;
    ImageView arrowIcon;
    ImageView carVehicleIcon;
    public LatLng dropLatLng = null;
    LatLng defaultLatLng = new LatLng(0.0, 0.0);
    public Location currentLocation = null;
    public int vehicleType = AppConfig.statusPaid;
    String lastAddress2 = "";
    public String couponCode = "";
    public com.google.android.gms.maps.model.i destinationMarker = null;
    public com.google.android.gms.maps.model.l routePolyline2 = null;
    String pickupAddress = "";
    public String bookingType = "NA";
    public String cancelReason = "NA";
    HashMap<Integer, String> paymentTypeMap = new HashMap<>();
    public String driverId = "";
    String pickupAddress2 = "";
    String addressText2 = "";
    public int retryCount = 0;
    public List<com.google.android.gms.maps.model.i> markers = null;

    private class RideRequestCallback extends CancelBookingTask {
        public RideRequestCallback(String apiKey, String userId, int drvId, String cancelRemark2, String mobileNo, String uuid, Context context) {
            super(apiKey, userId, drvId, cancelRemark2, mobileNo, uuid, context);
        }

        @Override
        public void onFailure() {
            cancelLoader.dismiss();
            messageHelper.show("Please try again...");
        }

        @Override
        public void onSuccess() {
            cancelLoader.dismiss();
            cancelRefreshTimer();
            resetHome();
        }

        @Override
        public void onCancel() {
            cancelLoader.dismiss();
        }

        @Override
        public void onError() {
            cancelLoader.dismiss();
            messageHelper.show("Please try again...");
        }
    }

    /**
     * Loads a route and draws it; "respond" tells whether the reply carries OSM steps
     * or a Google directions XML document.
     */
    public class DirectionsFetchTask extends AsyncTask<String, Void, String> {
        ArrayList<LatLng> points;
        String respond = "";

        @Override
        protected String doInBackground(String... params) {
            String osmUrl = "";
            try {
                osmUrl = Utill.getUrlContent(params[0], context2);
                System.out.println("Acme Rider GetDirectionsByOSM doInBackground url: " + osmUrl);
            } catch (Exception exc) {
                System.out.println("Acme Rider GetDirectionsByOSM doInBackground error: " + exc.toString());
            }
            return osmUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Acme Rider GetDirectionsByOSM respond: " + result);
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    respond = jsonObj.getString("respond");
                    if (respond.equals("OSM")) {
                        AppConfig.defaultDiscount = jsonObj.getDouble("distance");
                        AppConfig.discountIndex = jsonObj.getInt("duration");
                        if (dropLatLng != null) {
                            routeReady = true;
                            if (!cancelReason.equals("NA"))
                                cancelReason = "NA";

                            AppConfig.isOfflineMode = true;
                            new FareEstimateTask(pickupLatLng, dropLatLng, vehicleType, getActivity(), addressText2, AppConfig.defaultDiscount, AppConfig.discountIndex).execute();
                        }

                        JSONArray steps = jsonObj.getJSONArray("steps");
                        final int len = steps.length();
                        points = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            final JSONObject point = steps.getJSONObject(i);
                            final double lat = point.getDouble("lat");
                            final double lng = point.getDouble("lon");
                            final LatLng position = new LatLng(lat, lng);
                            points.add(position);
                        }
                        if (routePolyline2 != null) {
                            routePolyline2.b();
                        }
                        if (points.size() > 1) {
                            final com.google.android.gms.maps.model.m options = new com.google.android.gms.maps.model.m();
                            options.b(points);
                            routePolyline2 = googleMap.b(options);
                            routePolyline2.g("A");
                            drawRoute(routePolyline2);
                        }
                    } else if (respond.equals("GOOGLE")) {
                        final String xmlString = jsonObj.getString("xml_file");
                        final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                        builderFactory.setExpandEntityReferences(false);
                        final DocumentBuilder builder = builderFactory.newDocumentBuilder();
                        final java.io.StringReader reader = new java.io.StringReader(xmlString);
                        final org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource(reader);
                        final org.w3c.dom.Document document = builder.parse(inputSource);
                        final DirectionsXmlParser parser = new DirectionsXmlParser();
                        final ArrayList<LatLng> directionPoints = parser.getRoutePoints(document);

                        com.google.android.gms.maps.model.m rectLine = new com.google.android.gms.maps.model.m();
                        for (int i = 0; i < directionPoints.size(); i++) {
                            rectLine.a(directionPoints.get(i));
                        }

                        routePolyline2 = googleMap.b(rectLine);
                        routePolyline2.g("A");

                        drawRoute(routePolyline2);

                        parser.parseDocument(document);
                        AppConfig.defaultDiscount = parser.getDistance(document);
                        AppConfig.discountIndex = parser.getDuration(document);

                        if (dropLatLng != null) {
                            routeReady = true;
                            if (!cancelReason.equals("NA"))
                                cancelReason = "NA";
                            AppConfig.isOfflineMode = true;
                            new FareEstimateTask(pickupLatLng, dropLatLng, vehicleType, getActivity(), addressText2, AppConfig.defaultDiscount, AppConfig.discountIndex).execute();
                        }
                    }
                } catch (Exception exc) {
                    System.out.println("Acme Rider GetDirectionsByOSM respond error: " + exc.getMessage());
                }

            } else {
                messageHelper.show("Please check your network connection...");
            }
        }
    }

    public class NotificationDialogTask extends CheckAppUpdateTask {
        public NotificationDialogTask(Context mContext, String cType) {
            super(mContext, cType);
        }

        @Override
        public void onFailure() {
            AppConfig.isSplashShown = false;
        }

        @Override
        public void onError() {
            AppConfig.isSplashShown = false;
        }

        @Override
        public void onSuccess() {
            AppConfig.isSplashShown = true;
            if (needUpdate.equals("Y")) {
                MainActivity.drawerToggle.i(R.mipmap.ic_navigation_drawer_notification);

                if (updateFlag.equals("F")) {
                    apiService.dialog.setCancelable(false);
                    apiService.cancelButton.setVisibility(View.INVISIBLE);
                } else {
                    apiService.dialog.setCancelable(true);
                    apiService.cancelButton.setVisibility(View.VISIBLE);
                }
                apiService.showUpdate(updateHeader, updateMessage);
                apiService.updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        apiService.dismiss();
                        if (updateFlag.equals("F")) {
                            getActivity().finish();
                        }
                    }
                });
                apiService.cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        apiService.dismiss();
                    }
                });
            } else {
                MainActivity.drawerToggle.i(R.mipmap.ic_navigation_drawer);
            }
        }

    }

    public class SettingsSaveTask extends ShowNotificationTask {
        public SettingsSaveTask(Context mContext, String cType) {
            super(mContext, cType);

        }

        @Override
        public void onSuccess() {
            String pushId = SecurePrefs.getString(getActivity(), AppConfig.pushMsgIdKey, "0");
            if (!pushId.equals(notificationId)) {
                SecurePrefs.putString(com.facebook.o.e(), AppConfig.pushMsgIdKey, notificationId);
                SecurePrefs.putBoolean(com.facebook.o.e(), AppConfig.pushShownKey, false);
                SecurePrefs.putString(com.facebook.o.e(), AppConfig.pushNeedToShowKey, cType);
                SecurePrefs.putString(com.facebook.o.e(), AppConfig.pushTitleKey, popupTitle);
                SecurePrefs.putString(com.facebook.o.e(), AppConfig.pushMessageKey, popupMessage);
                SecurePrefs.putString(com.facebook.o.e(), AppConfig.pushImageUrlKey, popupImage);
                SecurePrefs.putString(com.facebook.o.e(), AppConfig.pushTypeKey, popupType);
                loadStoredSettings();
            }
        }

    }

    public class PickupMarker extends UpdateBrowseLocationTask {
        public PickupMarker(Context context, String regID, double pLat, double pLon, String cType) {
            super(context, regID, pLat, pLon, cType);
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onError() {
        }
    }

    public class SosAlertTask extends SosMessageTask {
        public SosAlertTask(Context context, String cName, double pPLather, double pLongitude) {
            super(context, cName, pPLather, pLongitude);
        }

        @Override
        public void onFailure(String msg) {
            loader.dismiss();
            messageHelper.show(msg);
        }

        @Override
        public void onSuccess() {
            loader.dismiss();
            messageHelper.show("SOS alerted successfully...");
        }
    }

    public class FareRateTask extends TaxiRateTask {
        public FareRateTask(LatLng location, Context mContext, int cType) {
            super(location, mContext, cType);
        }

        @Override
        public void onFailure(String msg) {
            bookingManager2.dismiss();
        }

        @Override
        public void onSuccess() {
            bookingManager2.dismiss();
            bookingManager.showRates(vehicleType, initKm, perKmCharge, fixAmount, waitingCharge, taxiDescription, capacity);
        }
    }

    public class FareEstimateTask extends RideEstimateTask {
        public FareEstimateTask(LatLng source, LatLng destination, int status, Context context, String address, double defaultDiscount, int discountIndex) {
            super(source, destination, status, context, address, defaultDiscount, discountIndex);
        }

        @Override
        public void onFailure() {
            messageHelper.show("" + errorMessage);
        }

        @Override
        public void onSuccess() {
            com.google.android.gms.maps.model.b_2.b(R.mipmap.drop_marker_2);
            AppConfig.vehicleTypeName = apCost;
            AppConfig.vehicleModel = eta;
            AppConfig.vehicleNumber = distanceKm;

            String pType = SecurePrefs.getString(getActivity(), AppConfig.selectedPaymentTypeKey, "CA");
            System.out.println("Acme Rider Homefragment pType " + pType);

            String paymentType = "";

            if (pType.equals("CA"))
                paymentType = "Cash";
            else if (pType.equals("CC"))
                paymentType = "Card";
            else if (pType.equals("CP"))
                paymentType = "Business";

            fareText.setText(apCost);
            disclaimerText.setText("Note: This is an approximate estimate. Actual cost may vary due to traffic and waiting time.");
            paymentText.setText(paymentType);
            destinationLayout.setVisibility(View.VISIBLE);
            baseFareText.setText(estimate1);
            estimateDrinkDriveText.setText(estimate12);
            airportFeeText.setText(estimate11);
            estimateDriverText.setText(estimate15);
            distanceText2.setText(estimate2);
            estimateMiniText.setText(estimate3);
            estimateWagonRText.setText(estimate4);
            estimateCityText.setText(estimate5);
            estimateSedanText.setText(estimate6);
            discountText.setText(estimate7);
            bookingIdText.setText(estimate8);
            driverText.setText(estimate10);
            estimateMiniLorryText.setText(estimate14);
            estimateLorryText.setText(estimate13);
            Utill.refreshTextViews(carTypeViews);
        }
    }

    public class CabsTask extends RecentLocationTask {
        public CabsTask(String bType, Context context) {
            super(bType, context);
        }

        @Override
        public void onSuccess() {
            nearbyDrivers = recentLocations;
        }
    }

    private class PaymentTypeTask extends CardHistoryTask {
        public PaymentTypeTask(Context context, String regId2) {
            super(context, regId2);

        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onSuccess() {
            carTypes = personalCards;
            serviceTypes = businessCards;
            System.out.println("Acme Rider HomeFragment DEFAULT_PAYMENT_TYPE");
            if (AppConfig.defaultPaymentTypeKey.equals("CP")) {
                System.out.println("Acme Rider HomeFragment CP");
                paymentTypeText.setText("Business");
                c.b.a.c_2.r(com.facebook.o.e()).r(AppConfig.defaultPaymentTypeIconKey).k(payTypeImage);
                loadSavedPreferences();
            }
            if (AppConfig.defaultPaymentTypeKey.equals("CC")) {
                System.out.println("Acme Rider HomeFragment CC");
                paymentTypeText.setText("Card");
                c.b.a.c_2.r(com.facebook.o.e()).r(AppConfig.defaultPaymentTypeIconKey).k(payTypeImage);
                loadSavedPreferences();
            }
            if (AppConfig.defaultPaymentTypeKey.equals("CA")) {
                System.out.println("Acme Rider HomeFragment CA");
                paymentTypeText.setText("CASH");
                c.b.a.c_2.r(com.facebook.o.e()).r(AppConfig.defaultPaymentTypeIconKey).k(payTypeImage);
                loadSavedPreferences();
            }
        }
    }

    private class ConfirmBookingTask extends BookingLaterTask {
        public ConfirmBookingTask(String car_type, LatLng source, LatLng destination, String pickupTime, int status, Context context, String customerPhone, String sCode, String TripPayType, String cardNo, String tdjID, LatLng destlatlong, String pickuploc, String dest, String barcodeNo, String lateHireDist, String lateHireSlab, String estdOdoout, String ccTokenId, String coupon_code, String sp_id, String promocode) {
            super(car_type, source, destination, pickupTime, status, context, customerPhone, couponCode, sCode, TripPayType, cardNo, tdjID, destlatlong, pickuploc, dest, barcodeNo, lateHireDist, lateHireSlab, estdOdoout, ccTokenId, coupon_code, sp_id, promocode);
        }

        @Override
        public void onSuccess() {
            if (lastAddress2.length() > 0) {
                mapOverlayLayout.removeView(driverMarkerView);
                lastAddress2 = "";
            } else {
                mapOverlayLayout.removeView(bottomSheet2);
                mapOverlayLayout.removeView(overlayView);
            }
            Menu menu = optionsMenu;
            googleMap.h()
                    .c(false);

            LayoutInflater inflatar = (LayoutInflater) context2
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            messageView = inflatar.inflate(R.layout.msg_confrm,
                    null, false);
            messageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));


            mapOverlayLayout.addView(messageView);
            showView(messageView);

            TextView tvConfrmMsg = (TextView) rootView.findViewById(R.id.tv_msg_conform);
            tvConfrmMsg.setText(success4);
            bookingConfirmBar.setVisibility(View.GONE);
            Button okButton = (Button) rootView.findViewById(R.id.btn_msg_succss_ok);

            SuccessOkClickListener successOkClick = new SuccessOkClickListener();
            okButton.setOnClickListener(successOkClick);
            System.out.println("Acme Rider HomeFragment SuccessOkClick created 1 ");
            loadingHelper.dismiss();
        }
    }

    private class SuccessOkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            System.out.println("Acme Rider HomeFragment SuccessOkClick onClick ddddddd ");
            try {
                detachView(messageView);
                mapOverlayLayout.removeView(messageView);
            } catch (Exception e) {
                System.out.println("Acme Rider HomeFragment SuccessOkClick onClick error: " + e.getMessage());
            }


            MainActivity.toolbar.setVisibility(View.VISIBLE);

            bookingState = AppConfig.noneType;
            resetHome();
        }
    }

    private class CancelClickListener2 implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            resetBookingUi();
        }
    }
}
