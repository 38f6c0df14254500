package com.obvarel.passenger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.CancelBookingTask;
import com.obvarel.passenger.service.SaveFavouriteTask;
import com.obvarel.passenger.service.SosMessageTask;
import com.obvarel.passenger.service.TaxiRateTask;
import com.obvarel.passenger.utill.NetworkUtils;
import com.obvarel.passenger.utill.Utill;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.Calendar;
import java.util.Date;

/**
 * This fragment holds the home map screen and its booking, cancel, share and SOS actions. Some
 * panels and the booking id are static, so they are shared across instances.
 */
public class HomeFragment extends Fragment implements com.google.android.gms.maps.e_2, View.OnTouchListener, com.google.android.gms.location.d_2, com.google.android.gms.common.api.f.b_2, com.google.android.gms.common.api.f.c_2 {
    public static DriverImageDialog mapHelper = null;
    public ImageSliderDialog mapHelper2;
    public CustomToast messageHelper;
    public CustomAlertDialog cameraListener;
    public CustomAlertDialog dropMarker;
    public DetailsDialog bookingIndicator;
    public DetailsDialog errorHelper;
    public DetailsDialog cancelLoader;
    public CancelHireDialog cancelHireDialog;
    public PredispatchDialog bookingSheet;
    public AdditionalStopDialog estimateManager;

    /**
     * This starts empty and is read by the share links and every cancel request.
     */
    public static String bookingId2 = "";

    public static RelativeLayout mapOverlayLayout;
    public LinearLayout bottomSheet;
    public View bottomSheet2;
    public static View searchPanel;
    public View overlayView;

    public static ImageView centerMarker;
    public ImageView centerPin;
    public ImageView locateButton;

    public static View destinationPanel;
    public static View cancelLayer;
    public static View arrivedView;
    public static View confirmPanel;

    public View cancelOverlay;
    public ImageView dropIcon;
    public LinearLayout bottomLayout3;
    public LinearLayout tripLayout;
    public View bookingConfirmBar;
    View shareButton;

    private LocationRequest locationRequest;
    private GoogleMap googleMap;

    public LatLng dropLatLng = null;
    LatLng defaultLatLng = new LatLng(0.0, 0.0);
    public Location currentLocation = null;
    public LatLng pickupLatLng;

    public int vehicleType = AppConfig.statusPaid;
    private com.google.android.gms.common.api.f googleApiClient;
    public com.google.android.gms.maps.model.l routePolyline = null;

    /**
     * Static, so the value survives this fragment instance and is cleared by the reset paths in
     * the click handlers.
     */
    public static boolean isLocationReady = false;
    public static boolean gpsAlertShown;
    int mapMode = AppConfig.bookingTypeNow;

    String pickupAddress = "";
    public String dropLocationCode = "NA";
    public String paymentMethod = "CA";
    public String driverPhotoPath = null;
    String addressText2 = "";
    public TextView disclaimerText;
    public TextView promoText;
    TextView destinationLabel;
    String dropLocationName = "";
    public String cancelReason2 = "";
    public String cancelComment = "";
    public int retryCount = 0;

    com.google.android.gms.maps.model.a_2 markerIcon;
    com.google.android.gms.maps.model.i driverMarker;
    public boolean hasMarkers = false;
    public boolean inDestinationSelect = false;
    public CircleImageView profileImage;
    public ImageView cancelTripImage;
    public ImageView rideLaterCancelImage;
    public ImageView hireShareIcon;
    public ImageView hireInfoImage;
    public ImageView arrivalIcon;
    public ImageView driverPhotoIcon;
    public ImageView carIcon2;
    public ImageView backIcon2;
    public ImageView backToHomeIcon;
    ImageView callIcon;
    ImageView chatIcon;
    ImageView menuIcon;
    ImageView pickupIcon;
    ImageView dropPinIcon;
    ImageView vehicleIcon;
    ImageView paymentIcon;
    ImageView promoIcon;
    ImageView arrowIcon;
    public RelativeLayout.LayoutParams markerLayoutParams;
    public Button bookButton2;

    public boolean trafficEnabled = false;
    public ImageView trafficOnWayImage;
    public SharedPreferences prefs;
    Context context2;

    TextView statusText;

    Animation fadeInAnim;
    Animation fadeOutAnimation;
    Animation slideInAnim;
    Snackbar snackbar;

    public Button callDriverButton;
    public Button cancelBookingButton;
    public Button cancelHireTsButton;


    public class SosAlertTask extends SosMessageTask {
        public SosAlertTask(Context context2,String locationName,double lat,double lon) {
            super(context2,locationName,lat,lon);
        }

        @Override
        public void onFailed(String str) {
            loader.hide();
            messageHelper.showToast(str);
        }

        @Override
        public void onSuccess() {
            loader.hide();
            messageHelper.showToast("SOS alerted successfully...");
        }
    }

    public class FareRateTask extends TaxiRateTask {
        public FareRateTask(LatLng pickupPoint, Context context2, int cabType) {
            super(pickupPoint, context2, cabType);
        }

        @Override
        public void onFailed(String str) {
            bookingIndicator.hide();
        }

        @Override
        public void onSuccess() {
            bookingIndicator.hide();
            bookingManager.showRateCard(vehicleType, initKm, perKmCharge, fixAmount, waitingCharge, taxiDescription, capacity);
        }
    }

    public class SaveFavouriteCallback extends SaveFavouriteTask {
        public SaveFavouriteCallback(String label, String address, Location location, String category, String note, Context context2) {
            super(label, address, location, category, note, context2);
        }

        @Override
        public void onFailed() {
            refreshFavourites();
            addressHelper.hide();
            messageHelper.showToast("Favourite location saving failed...");
        }

        @Override
        public void onMessage(String str) {
            addressHelper.hide();
            messageHelper.showToast(str);
        }

        @Override
        public void onSuccess() {
            refreshFavourites();
            addressHelper.hide();
            messageHelper.showToast("Favourite location saved successfully...");
        }
    }

    /**
     * All views, dialogs and context2 must be assigned before this runs, since every handler
     * dereferences them. The payment button and label are set up last.
     */
    public void setupClickListeners() {
        // Consume touches so they do not reach the map underneath
        searchPanel.setOnTouchListener(new View.OnTouchListener() { public boolean onTouch(View view, MotionEvent event) { return true;} });
        bookingConfirmBar.setOnTouchListener(new View.OnTouchListener() { public boolean onTouch(View view, MotionEvent event) { return true;} });

        centerPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap != null) {
                    fitMapToRoute();
                }
            }
        });

        dropIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The companion app opens directly if installed. Otherwise the store page is tried
                // only when the connection type is known, and offline users just get a toast.
                if (Utill.isPackageInstalled(context2, "com.obvarel.foodie")) { Intent openAppIntent = context2.getPackageManager().getLaunchIntentForPackage("com.obvarel.foodie"); startActivity(openAppIntent);
                } else {
                    if (NetworkUtils.getConnectionType(HomeFragment.this.getActivity()) != NetworkUtils.UNKNOWN_TYPE) {
                        try {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.obvarel.foodie")));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.obvarel.foodie")));
                        }
                    } else { messageHelper.showToast("No network found..."); }
                }
            }
        });

        driverPhotoIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                bookingIndicator.showDetails("Getting rates...");
                new FareRateTask(pickupLatLng,getActivity(), vehicleType).execute();
            }
        });

        backIcon2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // In offline mode the rate request is skipped and the user is asked to wait. The
                // driverPhotoIcon handler above has no such check.
                if (!AppConfig.isOfflineMode) {
                    bookingIndicator.showDetails("Getting rates...");
                    new FareRateTask(pickupLatLng,getActivity(), vehicleType).execute();
                } else { messageHelper.showToast("Please wait..."); }
            }
        });


        backToHomeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The payment method falls back to cash on every back click, before any booking
                // state is cleared.
                setCashPayment();
                if (dropLatLng != null) {
                    resetBooking();
                }

                if (inDestinationSelect && !hasMarkers) {
                    inDestinationSelect = false;
                    // Both views must be detached here, because ViewGroup.addView throws
                    // IllegalStateException for a child that already has a parent. This branch
                    // relies on inDestinationSelect being set only while they are removed.
                    mapOverlayLayout.addView(bottomSheet2);
                    mapOverlayLayout.addView(overlayView);

                    destinationLabel.setText("Where are you going?");
                    destinationPanel.startAnimation(fadeInAnim);
                    destinationPanel.setVisibility(View.VISIBLE);

                    cancelLayer.startAnimation(fadeInAnim);
                    cancelLayer.setVisibility(View.VISIBLE);

                    arrivedView.startAnimation(fadeInAnim);
                    arrivedView.setVisibility(View.VISIBLE);

                    confirmPanel.startAnimation(fadeOutAnimation);
                    confirmPanel.setVisibility(View.GONE);

                    MainActivity.toolbar.setVisibility(View.VISIBLE);

                    bottomSheet.setVisibility(View.VISIBLE);
                    mapMode = AppConfig.bookingTypeNow;

                    searchPanel.startAnimation(slideInAnim);
                    searchPanel.setVisibility(View.VISIBLE);

                    centerMarker.setVisibility(View.VISIBLE);

                    // The camera moves only when both the map and a location fix exist, so a back
                    // click with no fix leaves the view where it is.
                    if (googleMap != null && googleMap.getMyLocation() != null) {

                        googleMap.d();

                        CameraPosition.Builder builder2 = new CameraPosition.Builder();
                        builder2.target(new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude()));
                        builder2.e(AppConfig.mapPaddingTop);
                        CameraPosition builtCameraPosition = builder2.build();
                        googleMap.c(CameraUpdateFactory.newCameraPosition(builtCameraPosition));
                    }
                }

                // The earlier branch needs !hasMarkers and never sets it, so at most one of the
                // two branches runs per click.
                if (hasMarkers) {
                    resetBookingUi();
                    hasMarkers = false;
                    isLocationReady = false;
                    inDestinationSelect = false;
                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String message = "Hey fellow, I'm riding with RideNow. You can track my ride using following link http://tracking.ridenow.example/etasharing/track.php?refno="+bookingId2+"\n";
                shareText(message);
                // The share button allows a single share. The hireShareIcon handler below leaves
                // its icon enabled for repeated shares.
                shareButton.setEnabled(false);
            }
        });

        callDriverButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The number to dial is read from dropLocationName. When it is null or empty, only
                // a log line is written and no dialer opens.
                String mobile = dropLocationName;
                if (mobile != null && !mobile.isEmpty()) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + dropLocationName));
                    startActivity(callIntent);
                    // The button is disabled after one dial, and nothing in this handler
                    // re-enables it.
                    callDriverButton.setEnabled(false);
                } else { System.out.println("LOC-22");}
            }
        });

        cancelBookingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cancelHireDialog.show();
                // setOnClickListener replaces the previous listener, so binding on every show
                // never stacks handlers. This also lets the shared dialogs (cancelHireDialog here,
                // cameraListener for both booking cancel and SOS) carry whichever action was bound
                // last.
                cancelHireDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // A RadioGroup reports -1 when no reason is checked, and in that case
                        // nothing is sent. For "other", the trimmed free text becomes the comment,
                        // or "" when the field has no text.
                        if (cancelHireDialog.reasonGroup.getCheckedRadioButtonId() != -1) {
                            if (cancelHireDialog.reasonType.equals("other")) {
                                cancelReason2 = "Other";
                                if (cancelHireDialog.otherReasonInput.getText() != null) {
                                    cancelComment = cancelHireDialog.otherReasonInput.getText().toString().trim();
                                } else {
                                    cancelComment = "";
                                }
                            } else {
                                cancelReason2 = cancelHireDialog.selectedReason;
                                cancelComment = cancelHireDialog.otherReason;
                            }

                            errorHelper.showDetails("Cancelling trip...");
                            new ErrorRequestCallback(bookingId2, Utill.getDeviceId(getActivity()), vehicleType, cancelReason2, cancelComment, "N",context2).execute();
                            cancelHireDialog.hide();
                            return;
                        }
                        messageHelper.showToast("Please select a reason...");
                    }
                });

                cancelHireDialog.backButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        cancelHireDialog.hide();
                    }
                });

                // This handler repeats the confirm button's logic, so the two must stay in step.
                // Only action code 6 submits; any other action returns false and falls through to
                // default handling.
                cancelHireDialog.otherReasonInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i != 6) {
                            return false;
                        }
                        ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(cancelHireDialog.otherReasonInput.getWindowToken(), 0);
                        if (cancelHireDialog.reasonGroup.getCheckedRadioButtonId() != -1) {
                            if (cancelHireDialog.reasonType.equals("other")) {
                                cancelReason2 = "Other";
                                if (cancelHireDialog.otherReasonInput.getText() != null) {
                                    cancelComment = cancelHireDialog.otherReasonInput.getText().toString().trim();
                                } else {
                                    cancelComment = "";
                                }
                            } else {
                                cancelReason2 = cancelHireDialog.selectedReason;
                                cancelComment = cancelHireDialog.otherReason;
                            }

                            errorHelper.showDetails("Cancelling trip...");
                            new ErrorRequestCallback(bookingId2, Utill.getDeviceId(getActivity()), vehicleType, cancelReason2, cancelComment, "N",context2).execute();
                            cancelHireDialog.hide();
                            return true;
                        }
                        messageHelper.showToast("Please select a reason...");
                        return true;
                    }
                });
            }
        });

        cancelHireTsButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                dropMarker.showAlert("Confirm Trip Cancellation", "Are you sure to cancel this trip?");
                dropMarker.okButton.setText("YES");
                dropMarker.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view2) {
                        dropMarker.hide();
                        cancelLoader.showDetails("Cancelling trip...");
                        // A forced cancel uses "F" where the other cancel paths pass "N". It runs
                        // through RideRequestCallback, which also stops the refresh timer on
                        // success.
                        new RideRequestCallback(bookingId2, Utill.getDeviceId(getActivity()), vehicleType, "Other", "Force cancel by app", "F",context2).execute();
                    }
                });
                dropMarker.cancelButton.setText("NO");
                dropMarker.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view2) {
                        dropMarker.hide();
                    }
                });
            }
        });


        cancelOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Just consume the event - do nothing
            }
        });

        cancelTripImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraListener.showAlert("Cancel Booking", "Are you sure want to cancel...");
                cameraListener.okButton.setText("YES");
                cameraListener.okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        errorHelper.showDetails("Cancelling your booking...");
                        new ErrorRequestCallback(bookingId2, Utill.getDeviceId(getActivity()), vehicleType, "Other", "Cancel by app", "N",context2).execute();
                        cameraListener.hide();
                    }
                });
                cameraListener.cancelButton.setText("NO");
                cameraListener.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        cameraListener.hide();
                    }
                });
            }
        });

        bookingSheet.cancelHireButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled and hidden before the request goes out, so repeated taps
                // send only one cancel request. The panel switches from "finding" to "cancelling".
                bookingSheet.cancelHireButton.setEnabled(false);
                bookingSheet.cancelHireButton.setVisibility(View.INVISIBLE);
                bookingSheet.radarView.setVisibility(View.GONE);
                bookingSheet.middleRing.setVisibility(View.GONE);
                bookingSheet.waveView.setVisibility(View.VISIBLE);
                bookingSheet.findingLayout.setVisibility(View.GONE);
                bookingSheet.cancellingLayout.setVisibility(View.VISIBLE);

                // bookingId2 is static and read here through the class, the same value the share
                // links and the other cancel paths use.
                new ErrorRequestCallback(HomeFragment.bookingId2, Utill.getDeviceId(HomeFragment.this.getActivity()), HomeFragment.this.vehicleType, "Other", "Cancel before confirm by client by app", "N",context2).execute();
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapHelper.showDriverImage(driverPhotoPath);
            }
        });

        rideLaterCancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Cancelling a ride-later booking clears the same three flags as the back
                    // button's marker branch.
                    resetBookingUi();
                    inDestinationSelect = false;
                    isLocationReady = false;
                    hasMarkers = false;
            }
        });


        hireInfoImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!AppConfig.isOfflineMode) {
                    bookingIndicator.showDetails("Getting rates...");
                    new FareRateTask(pickupLatLng,getActivity(), vehicleType).execute();
                } else {
                    messageHelper.showToast("Please wait...");
                }
            }
        });

        disclaimerText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The drop picker opens only while the label shows exactly this prompt, so the
                // click does nothing once a fare estimate replaces it. Changing the prompt text
                // elsewhere would silently disable this.
                if (!disclaimerText.getText().toString().trim().equals("Enter drop-location to estimate fare")) {
                    return;
                }

                Location location2 = currentLocation;
                if (location2 != null) {
                    // The pickup must lie inside the service area before the drop picker opens.
                    // With no fix yet, only a toast is shown.
                    if (Utill.isWithinServiceArea(location2.getLatitude(), currentLocation.getLongitude())) {
                        Intent i = new Intent(getActivity(), PickLocationActivity2.class);
                        i.putExtra("from", "drop");
                        i.putExtra("pick_location", pickupAddress);
                        i.putExtra("pick_lat", currentLocation.getLatitude());
                        i.putExtra("pick_lon", currentLocation.getLongitude());
                        // The picked drop comes back through onActivityResult with
                        // AppConfig.zoomLevelMax as the request code.
                        startActivityForResult(i, AppConfig.zoomLevelMax);
                        getActivity().overridePendingTransition(R.anim.slide_out_up_activity, R.anim.slide_out_activity);
                        return;
                    }
                    messageHelper.showToast("Please select your pickup location inside the country...");
                    return;
                }
                messageHelper.showToast("Location not found...");
            }
        });

        locateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without a map or a fix, the locate click does nothing.
                if (googleMap != null) {
                    Location myLocation = googleMap.getMyLocation();
                    if (myLocation != null) {
                        CameraPosition.Builder builder2 = new CameraPosition.Builder();
                        builder2.target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                        builder2.e(AppConfig.markerZoom);
                        CameraPosition builtCameraPosition2 = builder2.build();
                        googleMap.c(CameraUpdateFactory.newCameraPosition(builtCameraPosition2));
                    }
                }
            }
        });

        trafficOnWayImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (googleMap != null) {
                    boolean z = trafficEnabled;
                    // The new state drives both the icon and the map call, so the two cannot drift
                    // apart.
                    trafficEnabled = !z;
                    ImageView imageView2 = trafficOnWayImage;
                    boolean z2 = trafficEnabled;
                    imageView2.setImageResource(z2 ? R.mipmap.ic_traffic_fill : R.mipmap.ic_traffic_empty);
                    googleMap.q(z2);
                }
            }
        });

        promoText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Promo codes are refused for the "CP" payment method. Otherwise the request is
                // fixed to booking type "RN" and the current time.
                if (!paymentMethod.equals("CP")) {
                    Date selectedBookingTime = Calendar.getInstance().getTime();
                    Intent i = new Intent(getActivity(), PromoCodeActivity.class);
                    i.putExtra(AppConfig.selectedCabTypePcKey, vehicleType);
                    i.putExtra(AppConfig.selectedBookingTypeKey, "RN");
                    i.putExtra(AppConfig.selectedBookingTimeKey, selectedBookingTime);
                    i.putExtra("promoC",dropLocationCode);
                    i.putExtra("picloc",pickupLatLng);
                    // The chosen promo returns through onActivityResult with
                    // AppConfig.zoomLevelBlock as the request code.
                    startActivityForResult(i, AppConfig.zoomLevelBlock);
                    getActivity().overridePendingTransition(R.anim.slide_out_up_activity, R.anim.slide_out_activity);
                } else {
                    messageHelper.showToast(getResources().getString(R.string.invalid_promo_coop));
                }
            }
        });

        arrivalIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mapHelper2.show();
                mapHelper2.closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        mapHelper2.hide();
                    }
                });
            }
        });


        carIcon2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cameraListener.showAlert("Confirm SOS", "Are you sure, Need a emergency call");
                cameraListener.okButton.setText("YES");
                cameraListener.okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        cameraListener.hide();
                        // ACTION_DIAL only pre-fills the dialer; the user still has to press call.
                        // The dialer opens before the SOS request is sent.
                        Intent sosIntent = new Intent(Intent.ACTION_DIAL);
                        sosIntent.setData(Uri.parse("tel:" + 119));
                        startActivity(sosIntent);

                        // The alert is still sent when no fix is available, with 0.0, 0.0 as
                        // coordinates and addressText2 as the place name.
                        Location sosLocation = googleMap != null ? googleMap.getMyLocation() : null;
                        double latitude = 0.0;
                        double longitude = 0.0;

                        if (sosLocation != null) {
                            System.out.println("RideNow Passenger HOME SOS location: " + sosLocation.getLatitude() + ", " + sosLocation.getLongitude());
                            latitude = sosLocation.getLatitude();
                            longitude = sosLocation.getLongitude();

                        } else { System.out.println("RideNow Passenger HOME SOS location: null"); }
                        new SosAlertTask(getActivity(),addressText2,latitude,longitude).execute();
                    }
                });

                cameraListener.cancelButton.setText("NO");
                cameraListener.cancelButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { cameraListener.hide(); } });
            }
        });


        hireShareIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String message = "Hey fellow, I'm riding with RideNow. You can track my ride using following link http://tracking.ridenow.example/etasharing/track.php?refno=" + bookingId2 + "\n";
                shareText(message);
            }
        });

        setupPaymentButton();
        updatePaymentLabel();
    }

    private class SuccessOkClickListener implements View.OnClickListener {
        public void onClick(View view) {
            System.out.println("RideNow Passenger HomeFragment SuccessOkClick onClick ddddddd ");
            try {
                // The removal is guarded so that a failure to detach messageView still lets the
                // toolbar and home state be reset below.
                detachView(messageView);
                mapOverlayLayout.removeView(messageView);
            } catch (Exception e) {
                System.out.println("RideNow Passenger HomeFragment SuccessOkClick onClick error: " + e.getMessage());
            }

            MainActivity.toolbar.setVisibility(View.VISIBLE);
            // bookingState returns to AppConfig.noneType before resetHome runs.
            bookingState = AppConfig.noneType;
            resetHome();
        }
    }

    private class RideRequestCallback extends CancelBookingTask {
        public RideRequestCallback(String cBookingId, String deviceId,int carType,String cReason,String cComment,String isLate,Context context2) {
            super(cBookingId, deviceId,carType,cReason,cComment,isLate,context2);
        }

        @Override
        public void onFailed() {
            cancelLoader.hide();
            messageHelper.showToast("Please try again...");
        }

        /**
         * On success the refresh timer stops before the home screen resets. Every outcome hides
         * the cancel loader.
         */
        @Override
        public void onSuccess() {
            cancelLoader.hide();
            cancelRefreshTimer();
            resetHome();
        }

        @Override
        public void onFinished() {
            cancelLoader.hide();
        }

        @Override
        public void onError() {
            cancelLoader.hide();
            messageHelper.showToast("Please try again...");
        }
    }

}
