/*
 * Holds process-wide state and constants as public static, non-final fields. These cover runtime
 * values such as the last location, the applied promo code and the estimate strings; integer codes
 * for activity requests, booking states, booking types and cab types; string keys; and full
 * endpoint URLs. Nothing is final, so any class may reassign a value, and every later reader then
 * sees the new one. Values last only while the class stays loaded, and a new process starts again
 * from these initializers.
 */
package com.obvarel.passenger.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;

/**
 * Application-wide configuration constants and API endpoint configuration.
 */
public class AppConfig {
    /**
     * Starts at 0L until some code assigns it, so a zero reading means no update time has been
     * stored in this process.
     */
    public static long lastUpdateTime = 0L;
    /**
     * Null until a promo code is applied, so readers must check for null before using it.
     */
    public static String appliedPromoCode;
    /**
     * Starts true, and nothing in this class sets it back, so code that clears it must re-arm it
     * itself.
     */
    public static boolean predispatchDialogArmed = true;
    /**
     * Null until a location fix is stored, so callers must check it before reading coordinates.
     */
    public static Location lastKnownLocation = null;

    // Geographic Configuration
    public static LatLngBounds serviceAreaBounds = new LatLngBounds(
            new LatLng(5.812940, 79.475414),
            new LatLng(10.126733, 82.125154)
    );

    static {
        // Built and then discarded; the instances are not kept
        new LatLngBounds(
                new LatLng(7.022746, 81.878307),
                new LatLng(8.209273, 79.692778)
        );
        // This runs once during class initialization, so an exception from a LatLngBounds
        // constructor here would make loading AppConfig itself fail. The constructor throws when
        // the southwest latitude exceeds the northeast one; here 5.734088 is below 10.008717, so
        // it does not throw.
        new LatLngBounds(
                new LatLng(5.734088, 79.538381),
                new LatLng(10.008717, 82.006100)
        );
    }

    /**
     * Request codes that HomeFragment.onActivityResult tells apart; the zoomLevel fields among
     * them are used nowhere.
     */
    public static int pickupSearchRequest = 13;
    public static int zoomLevelCity = 15;
    public static int zoomLevelStreet = 17;
    public static int zoomLevelNear = 19;
    public static int promoCodeRequest = 21;
    public static int paymentRequest = 23;
    public static int zoomLevelDetail = 25;
    public static int placeSearchRequest = 29;

    /**
     * Google Maps zoom gets closer as the number grows, so the marker zoom of 17 shows more detail
     * than the default of 15.
     */
    public static int markerZoom = 17;
    public static int defaultZoom = 15;
    /**
     * Integer division is folded at compile time, so 100 / 2 gives 50 and 60 / 2 gives 30. An odd
     * numerator would drop its remainder; for example, 61 / 2 gives 30.
     */
    public static int maxRadiusMeters = 100 / 2;
    public static int minRadiusMeters = 60 / 2;
    public static int maxResults = 59;
    public static int loginResult = 0;
    public static int vehicleMarkerWidth = 16;
    public static int vehicleMarkerHeight = 36;
    /**
     * The booking-state codes are 0, 3, 4, 5, 7 and 6 in declaration order. Awaiting rating (6) is
     * therefore numerically below request pending (7) although it is declared after it, and any
     * range test on these codes follows the numbers, not this order.
     */
    public static int bookingStateIdle = 0;
    public static int bookingStateAwaitingDispatch = 3;
    public static int bookingStateDispatched = 4;
    public static int bookingStateTracking = 5;
    public static int bookingStateRequestPending = 7;
    public static int bookingStateAwaitingRating = 6;
    /**
     * The value 2 equals bookingTypeLater, so a bare 2 cannot tell a request code from a booking
     * type; compare each only within its own group.
     */
    public static int scheduleRequest = 2;
    /**
     * Empty rather than null until an OTP is stored, so test it with isEmpty, not a null check.
     */
    public static String receivedOtp = "";
    public static String zeroString = "0";
    public static boolean isFareEstimating = false;
    public static boolean isTrackingEnabled = false;

    /**
     * The default coordinates are held as strings, so callers must parse them, for example with
     * Double.parseDouble, before doing arithmetic.
     */
    public static String defaultLatitude = "6.8803198";
    public static String defaultLongitude = "79.8728418";
    /**
     * 0.0 is itself a valid latitude and longitude, so a zero origin cannot be told apart from one
     * that was never set.
     */
    public static double originLatitude = 0.0;
    public static double originLongitude = 0.0;
    public static String pickupAddress = "";
    public static String resumeAction = "";
    public static String advertisingId = null;
    /**
     * Uses the same "NA" starting value as the estimate fields, so an unset card remark is found
     * by comparing with "NA", not by a null check.
     */
    public static String selectedCardRemarks = "NA";

    /**
     * These fields start as the literal "NA" rather than null, so a null check will not find
     * them unset.
     */
    public static String estimatedFare = "NA";
    public static String estimatedDuration = "NA";
    public static String estimatedDistance = "NA";

    /**
     * Booking types 1 and 2 match none of the booking-state codes (0 and 3 to 7).
     */
    public static int bookingTypeNow = 1;
    public static int bookingTypeLater = 2;
    public static String pickupMode = "pickup";

    /**
     * Server cab-type codes, as Utill.getVehicleTypeName and the home screen's vehicle boxes use
     * them. They run from 1 to 10 without gaps; the ones above 10 follow below.
     */
    public static int cabTypeTuk = 1;
    public static int cabTypeEco = 2;
    public static int cabTypeMini = 3;
    public static int cabTypeWagonR = 4;
    public static int cabTypeCity = 5;
    public static int cabTypeCar = 6;
    public static int cabTypeTruck = 7;
    public static int cabTypeMinivan = 8;
    public static int cabTypeVan = 9;
    public static int cabTypeVanAc = 10;

    /**
     * More cab-type codes. All are compared against the home screen's one vehicleType field, so
     * they must differ from each other.
     */
    public static int cabTypeMiniTruck = 18;
    /**
     * These codes are declared out of numeric order (18, 14, 12, 15, 11), and 13, 16 and 17 match
     * no field here.
     */
    public static int cabTypeLorry = 14;
    public static int cabTypeNoAlcohol = 12;
    public static int cabTypeYouDriver = 15;
    public static int cabTypeYouRide = 11;

    public static double defaultDiscount = 0.0;
    public static int discountIndex = 0;

    // User Data Keys
    public static String userDataKey = "USERDATA";
    public static String isClientLoggedInKey = "IS_CLIENT_LOGGED_IN";
    public static String clientMobileKey = "CLIENT_MOBILE";
    public static String clientNameKey = "CLIENTNAME";
    public static String titleKey = "TITLE";
    public static String titlePositionKey = "TITLEPOSITION";
    public static String clientEmailKey = "CLIENTEMAIL";
    public static String emailKey = "EMAIL";
    public static String loginTypeKey = "LOGINGTYPE";
    public static String appVersionKey = "APP_VERSION";
    public static String countryCodeKey = "COUNTRYCODE";

    // Booking Data Keys
    public static String selectedVehicleKey = "SELECTEDVEHICLE";
    public static String lastLatitudeKey = "LASTLOCATIONLAT";
    public static String lastLongitudeKey = "LASTLOCATIONLON";
    public static String bookingIdKey = "BOOKING_ID";
    public static String referenceKey = "REFNO";
    public static String cabTypeKey = "CABTYPE";
    public static String selectedCabTypePcKey = "SELECTED_CAB_TYPE_PC";
    public static String selectedBookingTypeKey = "SELECTEDBOOKINGTYPE";
    public static String selectedBookingTimeKey = "SELECTEDBOOKINGTIME";
    public static String addedVoucherKey = "ADDEDVOUCHER";
    public static String selectedCheckboxKey = "SELECTEDCHECKBOX";

    // Address Keys
    public static String addressTitleKey = "ADDRESSTITLE";
    public static String addressKey = "ADDRESS";
    public static String latitudeKey = "LATITUDE";
    public static String longitudeKey = "LONGITUDE";
    public static String favouriteTypeKey = "FAVOURITETYPE";
    /**
     * Null until a promo list is stored, so readers must check it before iterating.
     */
    public static JSONArray promoItems = null;

    public static String newNotificationKey = "NEWNOTIFICATIONRECEIVED";
    public static String notificationTitleKey = "NOTIFICATIONTITLE";
    public static String notificationBodyKey = "NOTIFICATIONBODY";
    public static String voiceNotificationKey = "VOICENOTIFICATIONENABLE";
    public static String wifiNameKey = "WIFINAME";
    public static String wifiPasswordKey = "WIFIPWD";

    // Payment Keys
    public static String selectedTokenPositionKey = "SELECTEDTOKENIDPOSITION";
    public static String selectedTokenLastCheckedKey = "SELECTEDTOKENLASTCHECKED";
    /**
     * Starts at 0 and is held only in memory for this process.
     */
    public static int personalCardCount = 0;
    public static String selectedTokenIdKey = "SELECTEDTOKENID";
    /**
     * Although they lack the Key suffix, these three hold key strings like the fields around them,
     * not payment values.
     */
    public static String defaultPaymentType = "DEFAULTPAYMENTTYPE";
    public static String defaultReference = "DEFAULTREFFERENCE";
    public static String defaultPaymentTypeIcon = "DEFAULTPAYMENTTYPEICON";
    public static String selectedCardMaskKey = "SELECTEDCARDMASK";
    public static String selectedPaymentTypeKey = "SELECTEDPAYMENTTYPE";
    /**
     * Same text as the starting value of currentPaymentType, so equals between the two holds until
     * that field is reassigned.
     */
    public static String countryCodeCa = "CA";
    public static String cooperateIdKey = "COOPARATEID";
    public static String selectedTag = "SELECTEDTAG";
    public static String isBookNowOkKey = "ISBOOKNOWOK";
    // payment type of the booking the server reports in progress (BookingStatusTask)
    public static String currentPaymentType = "CA";

    /**
     * Autoboxing false and true yields the shared Boolean.FALSE and Boolean.TRUE instances, so ==
     * works against other autoboxed values. Boolean objects made any other way need equals.
     */
    public static Boolean falseBoxed = false;
    public static Boolean trueBoxed = true;
    public static int homeResumeCount = 7;
    public static int errorCode = 0;
    public static boolean isSplashShown = true;

    // FCM Keys
    public static String fcmInstanceIdKey = "FIREBASEINSTANCEID";
    public static String pushShownKey = "PUSHNOTIFICATIONISSHOW";
    public static String pushNeedToShowKey = "PUSHNOTIFICATIONNEEDTOSHOW";
    public static String pushTitleKey = "PUSHNOTIFICATIONTITLE";
    public static String pushMessageKey = "PUSHNOTIFICATIONMESSAGE";
    public static String pushImageUrlKey = "PUSHNOTIFICATIONIMAGEURL";
    public static String pushTypeKey = "PUSHNOTIFICATIONTYPE";
    public static String pushMsgIdKey = "PUSHMSGID";

    /**
     * Each endpoint is a full URL with its host and path written out, so moving to another server
     * means editing every field; any of them can also be reassigned at run time.
     */
    public static String serverStatusUrl = "https://api.cab-backend.example/vconnect/passenger/v2/serverStatusChecker.php";
    /**
     * HTTPS, as from Android 9 (API 28) cleartext traffic is blocked by default, and an answer
     * over plain HTTP could be read or forged on the way.
     */
    public static String packageUpdateUrl = "https://updates.tracking-host.example/client/v_4/packageupdateveryfy.php";

    // API Endpoints - Authentication
    public static String preLoginVerifyUrl = "https://api.cab-backend.example/vconnect/passenger/v2/preLoginVerifier.php";
    public static String pinRequestUrl = "https://api.cab-backend.example/vconnect/passenger/v2/clientPinRequestData.php";
    public static String loginConfirmUrl = "https://api.cab-backend.example/vconnect/passenger/v2/clientLoginDataConfirm.php";

    // API Endpoints - Booking
    public static String rideNowUrl = "https://api.cab-backend.example/vconnect/passenger/v2/rideNow.php";
    public static String rideLaterUrl = "https://api.cab-backend.example/vconnect/passenger/v2/rideLater.php";
    public static String dispatchCheckUrl = "https://api.cab-backend.example/vconnect/passenger/v2/dispatchCheckingDr.php";
    public static String lastLocationUrl = "https://api.cab-backend.example/vconnect/passenger/v2/lastLocation.php";
    public static String freeTaxiesUrl = "https://api.cab-backend.example/vconnect/passenger/v2/freeTaxies_v2.php";
    public static String cancelBookingUrl = "https://api.cab-backend.example/vconnect/passenger/v2/cancelLastBooking.php";
    public static String hireBillUrl = "https://api.cab-backend.example/vconnect/passenger/v2/getHireBill.php";
    public static String allMinetaUrl = "https://api.cab-backend.example/vconnect/passenger/v2/minetaAll_v2.php";
    public static String bookingStatusUrl = "https://api.cab-backend.example/vconnect/passenger/v2/bookingStatus.php";

    public static String saveFavouritesUrl = "https://api.cab-backend.example/vconnect/passenger/v2/saveFavourites.php";
    public static String recentBookingUrl = "https://api.cab-backend.example/vconnect/passenger/v2/recentBooking.php";
    public static String deleteFavouriteUrl = "https://api.cab-backend.example/vconnect/passenger/v2/deleteFavouriteItem.php";
    public static String ratingUrl = "https://api.cab-backend.example/vconnect/passenger/v2/rating.php";
    public static String historyUrl = "https://api.cab-backend.example/vconnect/passenger/v2/historyData.php";
    public static String paymentOptionsUrl = "https://api.cab-backend.example/vconnect/passenger/v2/paymentOptions.php";
    public static String updateProfileUrl = "https://api.cab-backend.example/vconnect/passenger/v2/updateProfile.php";

    /**
     * Sits under a different path from the passenger endpoints, as does the driver-details URL, so
     * changing the passenger path prefix does not cover them.
     */
    public static String sendInvoiceEmailUrl = "https://api.cab-backend.example/vconnect/sendemail/sendEmailInvoice.php";
    public static String imageLoaderUrl = "https://api.cab-backend.example/vconnect/imageloader/loader_v1.php";
    public static String promoCodeValidationUrl = "https://api.cab-backend.example/vconnect/passenger/v2/promoCodeValidation.php";

    public static String rideEstimateUrl = "https://api.cab-backend.example/vconnect/passenger/v2/rideEstimate.php";
    public static String accessPointUrl = "https://api.cab-backend.example/vconnect/passenger/v2/accessPoint.php";
    public static String taxiRatesUrl = "https://api.cab-backend.example/vconnect/passenger/v2/getTaxiRates.php";
    public static String cabDriverDetailsUrl = "https://api.cab-backend.example/vconnect/API/getCabDriverDetails.php";
    public static String emergencyContactUrl = "https://api.cab-backend.example/vconnect/passenger/v2/emergencyContactWorks.php";
    public static String getEmergencyContactsUrl = "https://api.cab-backend.example/vconnect/passenger/v2/getEmergencyContacts.php";
    public static String sendSosSmsUrl = "https://api.cab-backend.example/vconnect/passenger/v2/sendSosSms.php";
    public static String validPromoCodesUrl = "https://api.cab-backend.example/vconnect/passenger/v2/getValidPromoCodes.php";

    public static String dispatchedCabDriverUrl = "https://api.cab-backend.example/vconnect/passenger/v2/getDispatchedCabDriverData.php";
    public static String passwordLoginUrl = "";
    public static String emptyUrlAlt = "";

    public static String placeDetailUrl = "https://api.cab-backend.example/vconnect/passenger/v2/gps/getPlaceDetailV2.php";
    public static String googlePlaceHintUrl = "https://api.cab-backend.example/vconnect/passenger/v2/gps/getGooglePlaceHintV2.php";
    public static String checkAppUpdateUrl = "https://api.cab-backend.example/vconnect/passenger/v2/checkAppUpdate.php";
    public static String launchMessageUrl = "https://api.cab-backend.example/vconnect/passenger/v2/getLaunchMessage.php";
    /**
     * Ends with "?", so callers append query parameters directly; for example, appending
     * "key=value" gives a URL ending in ".php?key=value", and adding another "?" would break the
     * query.
     */
    public static String directionsUrl = "https://api.cab-backend.example/vconnect/passenger/v2/gps/getDirectionsClient.php?";

    /**
     * Uses the v1 path, while the endpoints around it use v2.
     */
    public static String creditCardListUrl = "https://api.cab-backend.example/vconnect/passenger/v1/getCreditCardList.php";
    public static String updateFcmTokenUrl = "https://api.cab-backend.example/vconnect/passenger/v2/updateFcmRefreshToken.php";
    public static String updateCardUrl = "https://api.cab-backend.example/vconnect/passenger/v2/updateCard.php";
    public static String updatePaymentTypeUrl = "https://api.cab-backend.example/vconnect/passenger/v2/updatePaymentType.php";
    public static String pcwPaymentInitUrl = "https://api.cab-backend.example/vconnect/spc/API/web/pcw_payment_init.php";
    public static String covidGuidelinesUrl = "https://api.cab-backend.example/vconnect/passenger/v2/passengerCovidGuidelines.php";

    // Home screen
    public static Boolean isProgrammaticMove = false;
    public static String bookingUnavailableMessage = "Ride now is not available for this payment method...";
    public static String tripInProgressKey = "TRIPINPROGRESS";
    // Request codes of results no screen sends yet; kept apart from the codes the screens answer
    // with (2, 13, 21, 23, 29).
    public static int searchLocationRequest = 31;
    public static int noActionRequest = 33;
    public static int landmarkRequest = 35;
    public static int parcelRequest = 37;
    public static int payTypeRequest = 39;
}
