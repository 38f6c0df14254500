package com.obvarel.passenger;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.VehicleTask;
import com.obvarel.passenger.utill.GpsMonitor;
import com.obvarel.passenger.utill.NetworkMonitor;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.Utill;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.List;

/**
 * Hosts the home map screen and receives map readiness, fused location updates, Play services
 * connection callbacks and touches. Several views and flags are static, so every instance of this
 * fragment shares them.
 */
public class HomeFragment extends Fragment implements OnMapReadyCallback, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnTouchListener {
    protected Location lastLocation;
    public static boolean initialized = true;
    private GoogleMap googleMap;
    View rootView;
    Animation fadeOutAnim, fadeInAnim, bounceAnim;
    Context context2;
    private LocationRequest locationRequest;
    public static com.google.android.gms.maps.model.l routePolyline = null;
    Snackbar snackbar;
    boolean isGpsOk, isNetworkOk;
    public CircleImageView profileImage;
    public NetworkErrorDialog bookingInfo;
    public static String bookingId2 = "";
    public TextView fareText, distanceText, paymentText;
    TextView destinationLabel, cabTypeText, statusLabel, baseFareText2;
    public static ImageView centerMarker;
    ImageView cancelIcon, shareIcon, callIcon, chatIcon, arrowIcon2, centerPinImage;
    public ImageView backIcon2, arrivalIcon, carIcon2;
    Animation slideInAnim, fadeOutAnimation, errorAnim;
    public LinearLayout bottomSheet, destinationLayout;
    public static View searchPanel, destinationPanel;
    public View bottomSheet2, overlayView, carsView;
    public TextView descriptionText, disclaimerText;
    public static View cancelLayer, arrivedView, confirmPanel;
    public LatLng pickupLatLng, dropLatLng = null;
    public Location currentLocation = null, destinationLocation = null;
    public int vehicleType = AppConfig.statusPaid;
    int mode = AppConfig.bookingTypeNow;
    String destinationAddress = "", cabType2 = "";
    public String paymentMethod = "CA";
    public static String clientCode = "NA";
    String addressText2 = "";
    public SpannableString defaultPriceText;
    public static boolean gpsAlertShown = false, isLocationReady = false;
    GpsMonitor gpsChecker;
    NetworkMonitor addressResolver;
    private String bestProvider;
    public View dropAddressClearButton;
    public TextView[] carTypeViews;
    public LinearLayout bottomLayout3;
    Bitmap markerBitmap;
    public static RelativeLayout mapOverlayLayout;
    public RelativeLayout.LayoutParams markerLayoutParams;
    public CustomAlertDialog cameraListener;
    private GoogleApiClient googleApiClient;
    public DetailsDialog errorHelper;
    boolean hasPickupMarker = false;
    public int retryCount = 0;
    AlertDialog cancelDialog;
    public static androidx.appcompat.app.AlertDialog gpsDialog;
    public boolean hasMarkers = false;
    /**
     * Both callbacks of MapUpdateTask iterate and clear this list, so it has to hold a list before
     * any such task reports back.
     */
    public List<com.google.android.gms.maps.model.i> markers = null;


    private class SuccessOkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            System.out.println("RideGo Passenger HomeFragment SuccessOkClick onClick ddddddd ");
            // A failed detach or removal is logged and ignored, so the toolbar, state and home
            // reset below still run.
            try {
                detachView(messageView);
                mapOverlayLayout.removeView(messageView);
            } catch (Exception ex) {
                System.out.println("RideGo Passenger HomeFragment SuccessOkClick onClick error: " + ex.getMessage());
            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);
            bookingState = AppConfig.noneType;
            resetHome();
        }

    }


    /**
     * Only builds the dialog and stores it in cancelDialog; the caller has to show it.
     */
    public void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context2);
        builder.setTitle("Cancel Booking");

        builder.setMessage("Are you sure want to cancel...?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                RelativeLayout _wrapper = (RelativeLayout) HomeFragment.this.rootView.findViewById(R.id.mainWrapper);
                HomeFragment.this.errorHelper.showDetails("Cancelling your booking...");
                // The cancel request is started before the dialog closes; its result arrives later
                // through ErrorRequestCallback, while the progress message stays up.
                HomeFragment.this.new ErrorRequestCallback(HomeFragment.bookingId2, Utill.getDeviceId(HomeFragment.this.getActivity()), HomeFragment.this.vehicleType, "Other", "Cancel by app", "N", HomeFragment.this.context2).execute(new Void[0]);
                dialogInterface.dismiss();
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        this.cancelDialog = builder.create();
    }


    public void initNetworkChecks() {
        gpsChecker.setGpsListener(new GpsMonitor.GpsListener() {
            @Override
            public void onGpsDisabled(String reason) {
                try {
                    isGpsOk = false;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGpsDisabledDialog();
                        }
                    });
                } catch (Exception ex) {
                }
            }

            @Override
            public void onGpsEnabled(String reason) {
                // The session is cleared before the flag is set back, so the flag is true only
                // after the reset.
                clearSession();
                isGpsOk = true;

            }
        });

        addressResolver.setConnectivityListener(new NetworkMonitor.ConnectivityListener() {
            @Override
            public void onNetworkLost(String reason) {

                isNetworkOk = false;
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            bookingInfo.showError("Check Your Data Connection...");

                        }
                    });


                } catch (Exception ex) {
                    // Reached when the fragment is detached and getActivity() is null; the error
                    // is not shown.
                    System.out.println("ERROR-NETWORK-1000");

                }
            }

            @Override
            public void onNetworkAvailable(String reason) {

                isNetworkOk = true;
                bookingInfo.hide();
            }
        });


    }


    @Override
    public void onConnected(Bundle bundle) {
        this.locationRequest = LocationRequest.create();
        this.locationRequest.K(100);
        this.locationRequest.H(30000L);
        this.locationRequest.G(30000L);
        // If neither the fine nor the coarse check returns 0, no updates are requested. If a check
        // throws, the error is logged and updates are still requested.
        try {
            if (b.g.e.a_2.a(getActivity(), "android.permission.ACCESS_FINE_LOCATION") != 0 &&
                    b.g.e.a_2.a(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                return;
            }
        } catch (Exception paramBundle) {
            System.out.println("RideGo Passenger HomeFragment onConnected error: " + paramBundle.getMessage());
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(this.googleApiClient, this.locationRequest, this);
        // Can be null when no fix is known yet.
        this.lastLocation = LocationServices.FusedLocationApi.getLastLocation(this.googleApiClient);
    }

    /**
     * Does nothing when show is false.
     */
    public void showNotification(final String title, final String message, final boolean show) {
        if (show) {
            androidx.core.app.h.d_2 builder = new androidx.core.app.h.d_2(getActivity(), "SinhaRide");
            Intent notificationIntent = new Intent(getActivity(), StateCheckerActivity.class);
            // With request code 0 and FLAG_CANCEL_CURRENT, any earlier pending intent for the same
            // activity is cancelled and replaced by this one.
            PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            final androidx.core.app.h.e_2 bigText = new androidx.core.app.h.e_2();
            bigText.g(message);
            builder.u(R.mipmap.ic_singha_logo);
            builder.x(title);
            builder.A(0L);
            builder.f(true);
            builder.k(title);
            builder.i(contentIntent);
            builder.w(bigText);
            builder.u(R.mipmap.ic_singha_logo_32);
            builder.o(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_singha_logo));
            builder.j(message);
            final Notification notification = builder.b();
            final String NOTIFICATION_CHANNEL_ID = "SinhaRide";
            final NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O on, a notification without a registered channel is not shown, so the
            // channel is created before notify. Creating a channel with an existing id does not
            // add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String channelName = "CityTaxiPassenger";
                notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The fixed id 300 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(300, notification);
        }
    }


    public void fetchRideData() {

        // The task takes addressText2 as it is at this moment; later changes do not reach it.
        NotificationDialogTask task = new NotificationDialogTask(this.getActivity(), addressText2);
        task.execute();


    }

    /**
     * Falls back to "CA" and "NA" when nothing is stored. paymentMethod and clientCode always take
     * the stored values, even when no label matches.
     */
    public void updatePaymentLabel() {
        String _pmethod = "CA";
        _pmethod = SecurePrefs.getString(getActivity(), AppConfig.selectedPaymentTypeKey, "CA");
        paymentMethod = _pmethod;
        clientCode = SecurePrefs.getString(getActivity(), AppConfig.cooperateIdKey, "NA");
        if (_pmethod.equals("CA")) {
            paymentText.setTextColor(getResources().getColor(R.color.obvarel_green));
            paymentText.setBackgroundColor(getResources().getColor(R.color.white));
            paymentText.setText("CASH");
        } else if (_pmethod.equals("CP")) {
            paymentText.setTextColor(getResources().getColor(R.color.obvarel_green));
            paymentText.setBackgroundColor(getResources().getColor(R.color.white));
            paymentText.setText("Business");
        } else if (_pmethod.equals("CC")) {
            paymentText.setTextColor(getResources().getColor(R.color.obvarel_green));
            paymentText.setBackgroundColor(getResources().getColor(R.color.white));
            paymentText.setText("Card");
        } else if (_pmethod.equals("VO")) {
            // voucher: the label is left unchanged
        }
    }

    public void showGpsDialog() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = false;
        boolean isNetworkEnabled = false;
        // A provider check that throws counts as disabled.
        try {
            isGpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            isNetworkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // A new dialog replaces the shared static one on every call, even when GPS is on and
        // nothing is shown.
        gpsDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext()).a();

        // only a disabled GPS provider triggers the dialog
        if (!isGpsEnabled) {
            // Not cancelable, so the settings button is the only way out. The result comes back
            // under GpsMonitor.requestCodeGps.
            gpsDialog.setCancelable(false);
            gpsDialog.setTitle("GPS Disabled");
            gpsDialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));
            gpsDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GpsMonitor.requestCodeGps);
                }
            });
            showAlertDialog(gpsDialog);
            gpsDialog.show();
        }
    }

    public void showAdvertisement() {
        boolean nt = Boolean.valueOf(SecurePrefs.getBoolean(getActivity(), AppConfig.newNotificationKey, false));
        if (nt) {
            String ntTitle = SecurePrefs.getString(getActivity(), AppConfig.notificationTitleKey, "");
            String ntBody = SecurePrefs.getString(getActivity(), AppConfig.notificationBodyKey, "");

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pushnotification_advertisement_layout);

            LinearLayout ok = dialog.findViewById(R.id.lo_exit);

            TextView txt = dialog.findViewById(R.id.nt_title);
            TextView body = dialog.findViewById(R.id.nt_body);
            txt.setText(ntTitle + "");
            body.setText(ntBody + "");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The flag is cleared once the dialog is shown, so a stored message appears only once
            // until a new one sets the flag again.
            SecurePrefs.putBoolean(getActivity(), AppConfig.newNotificationKey, false);
        }


    }


    /**
     * Shows nearby vehicles for one pickup point and vehicle type.
     */
    public class MapUpdateTask extends VehicleTask {
        public MapUpdateTask(LatLng latLng, int type, String deviceToken, Context context) {
            super(latLng, type, deviceToken, context);
        }

        @Override
        public void onVehiclesFound() {
            // The old markers are always removed, even when the new result is dropped below, so no
            // stale vehicles stay on the map.
            for (com.google.android.gms.maps.model.i marker : markers) {
                marker.d();
            }
            markers.clear();
            // draw only when the result is for the currently selected vehicle type
            if (vehicleType == this.type)
                showVehicleMarkers(vehicles);
        }

        @Override
        public void onNoVehicles() {
            for (com.google.android.gms.maps.model.i marker : markers) {
                marker.d();
            }
            markers.clear();
        }


    }


    /**
     * Runs only when the service area check on pickupLatLng passes. Any exception, for example
     * from a null pickup, is logged and nothing is loaded.
     */
    public void showCars() {
        try {
            if (AppConfig.serviceAreaBounds.a(pickupLatLng)) {
                // From Honeycomb on, AsyncTask runs tasks one after another by default. The thread
                // pool executor lets the two lookups below run in parallel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new MapUpdateTask(pickupLatLng, vehicleType, Utill.getDeviceId(getActivity()), context2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    new MapUpdateTask(pickupLatLng, vehicleType, Utill.getDeviceId(getActivity()), context2).execute();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new VehicleSelectionTask(pickupLatLng, vehicleType, Utill.getDeviceId(getActivity()), context2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    new VehicleSelectionTask(pickupLatLng, vehicleType, Utill.getDeviceId(getActivity()), context2).execute();
                }
            } else {
                cabTypeText.setText("Loading");
                showHint(carsView, descriptionText, "Our Service not available in this region...", errorAnim);
            }
        } catch (Exception er) {
            System.out.println("RideGo Passenger HomeFragment showCars error: " + er.getMessage());
        }
    }

    public void clearDirections() {
        // The polyline is static, so this removes a route drawn by any instance.
        if (routePolyline != null) {
            routePolyline.b();
        }
    }

    // the given animation is not used; the fade-out animation always runs
    public void showHint(View parent, TextView target, String text, Animation anim) {
        parent.setVisibility(View.VISIBLE);
        target.setText(text);
        // A view with a running animation is still drawn while invisible. The text fades out and
        // stays hidden once the animation ends.
        parent.startAnimation(fadeOutAnim);
        parent.setVisibility(View.INVISIBLE);
    }


    /**
     * Clears only the destination. resetBooking also resets fare, vehicle and panel state.
     */
    public void clearDestination() {
        dropAddressClearButton.setVisibility(View.INVISIBLE);
        dropLatLng = null;
        destinationLocation = null;
        destinationAddress = "";
        cabType2 = "NA";
        destinationLabel.setText("Where are you going?");
        resetMapState();
    }

    /**
     * Does nothing in offline mode, so all the drop, fare and panel state stays as it is.
     */
    public void resetBooking() {
        // clear drop data
        if (!AppConfig.isOfflineMode) {
            cancelLayer.setVisibility(View.VISIBLE);
            System.out.println("ttttt clearing drop");
            dropAddressClearButton.setVisibility(View.INVISIBLE);
            dropLatLng = null;
            destinationLocation = null;
            destinationAddress = "";
            cabType2 = "NA";
            destinationLabel.setText("Where are you going?");
            distanceText.setText("");
            destinationLayout.setVisibility(View.GONE);

            bottomSheet.setVisibility(View.VISIBLE);

            Utill.hideAndClearViews(carTypeViews);
            fareText.setText("");
            disclaimerText.setText(defaultPriceText);
            // These values live in shared static config, so the reset is seen by every screen that
            // reads them.
            AppConfig.vehicleTypeName = "NA";
            AppConfig.vehicleModel = "NA";
            AppConfig.vehicleNumber = "NA";

            // The discount goes back to zero so a fare for the next booking does not reuse the old
            // one.
            AppConfig.defaultDiscount = 0.0;
            AppConfig.discountIndex = 0;
            searchPanel.startAnimation(slideInAnim);
            searchPanel.setVisibility(View.VISIBLE);
            // addView throws if a view already has a parent. hasMarkers must be false only while
            // these two views are detached.
            if (!hasMarkers) {
                mapOverlayLayout.addView(bottomSheet2);
                mapOverlayLayout.addView(overlayView);
            }
            destinationPanel.startAnimation(fadeInAnim);
            destinationPanel.setVisibility(View.VISIBLE);
            arrivedView.startAnimation(fadeInAnim);
            arrivedView.setVisibility(View.VISIBLE);
            confirmPanel.startAnimation(fadeOutAnimation);
            confirmPanel.setVisibility(View.GONE);
            MainActivity.toolbar.setVisibility(View.VISIBLE);
            Utill.resetMapPadding(googleMap);
            // With a known location, the map is recentred on the existing pickup. Otherwise the
            // flags go back to their start values and the centre marker shows until a fix arrives.
            if (isLocationReady) {
                hasPickupMarker = true;
                removeMapMarkers();
                if (pickupLatLng != null && googleMap != null) {
                    CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
                    // A new LatLng is built from the pickup coordinates, so the camera target does
                    // not share the pickup object.
                    cameraBuilder.target((new LatLng(pickupLatLng.latitude, pickupLatLng.longitude)));
                    cameraBuilder.e(AppConfig.mapPaddingTop);
                    CameraPosition cameraPosition = cameraBuilder.build();
                    googleMap.c(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            } else {
                hasPickupMarker = false;
                initialized = true;
                mode = AppConfig.bookingTypeNow;
                centerMarker.setVisibility(View.VISIBLE);
                resetMapState();
            }

        }
    }

}
