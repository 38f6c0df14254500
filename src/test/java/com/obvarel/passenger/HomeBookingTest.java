/*
 * Robolectric tests that drive the passenger home screen from the map to a booked ride. Before
 * each test a Backend is started and a user signed in, and then start or open builds MainActivity
 * and waits until HomeFragment holds its GoogleMap. The tests click views, feed results back from
 * the screens the fragment launches, and check texts, markers, the camera and the booking state.
 * Backend.advance moves a booking on one step and returns its status, and carsAway shifts the
 * backend's whole fleet out of range or back. HomeFragment.bookingState, activeBookingId and
 * rateCardDialog are static, so the tests read them straight off the class.
 */
package com.obvarel.passenger;

import static com.obvarel.passenger.TestSteps.DROP;
import static com.obvarel.passenger.TestSteps.MOBILE;
import static com.obvarel.passenger.TestSteps.PICKUP;
import static com.obvarel.passenger.TestSteps.text;
import static com.obvarel.passenger.TestSteps.toast;
import static com.obvarel.passenger.TestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.SecurePrefs;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.Backend;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's jobs from the map to a booked ride, against the backend and Play services stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeBookingTest {
    /**
     * Used as the context for SecurePrefs and for the LocationManager that fix feeds.
     */
    Context app = RuntimeEnvironment.getApplication();
    /**
     * open and restart reassign main, home and map; map is read by reflection from the fragment's
     * googleMap field once it is non-null.
     */
    MainActivity main;
    HomeFragment home;
    GoogleMap map;

    @Before
    public void signIn() throws Exception {
        Backend.start();
        // A bare Activity serves only as the context that TestSteps.signIn needs, before any
        // MainActivity exists.
        Activity ctx = Robolectric.setupActivity(Activity.class);
        TestSteps.signIn(ctx, MOBILE, "nimal@mail.lk");
        // Both location permissions are granted here, before start or open builds MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void mapOpensOnTheDeviceFixAndTheLocateButtonRecentres() throws Exception {
        start();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof HomeFragment);
        assertEquals(PICKUP, map.getCameraPosition().target);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(DROP, 12));
        home.getView().findViewById(R.id.iv_myLocationOW).performClick();
        assertEquals(PICKUP, map.getCameraPosition().target);
        assertEquals(AppConfig.markerZoom, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void withoutAFixTheMapOpensOnTheLastSavedPlace() throws Exception {
        // No fix is simulated in this test, since open is used rather than start. The saved place
        // is stored as strings, built by joining "" and each double.
        SecurePrefs.putString(app, AppConfig.lastLatitudeKey, "" + DROP.latitude);
        SecurePrefs.putString(app, AppConfig.lastLongitudeKey, "" + DROP.longitude);
        open();
        assertEquals(DROP, map.getCameraPosition().target);
    }

    @Test
    public void cameraIdleTurnsTheMapCentreIntoThePickupText() throws Exception {
        start();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(DROP, 15));
        // Draining the main looper lets the fragment react to the camera stopping. It shows
        // "Fetching..." until geocode answers the PICKUP lookup, and the pickup point follows the
        // new map centre.
        idle();
        assertEquals("Fetching...", text(home.getView(), R.id.tv_adress));
        geocode("PICKUP", "Majestic City, Galle Road");
        assertEquals("Majestic City, Galle Road", text(home.getView(), R.id.tv_adress));
        assertEquals(DROP, home.pickupLatLng);
    }

    @Test
    public void freeCarsNearThePickupShowAsMarkersOfTheSelectedType() throws Exception {
        start();
        // The map's own marker list is kept, so the test can later prove the car's marker has left
        // the map and not only the fragment's list.
        List<Marker> onMap = ReflectionHelpers.getField(map, "markers");
        waitFor(() -> !home.markers.isEmpty());
        // The saved type defaults to CAR (6), whose one free car stands south of the pickup.
        assertEquals(AppConfig.cabTypeCar, home.vehicleType);
        assertEquals(1, home.markers.size());
        Marker car = home.markers.get(0);
        assertTrue(onMap.contains(car));
        assertEquals(new LatLng(6.8763198, 79.8728418), car.getPosition());
        // The marker must carry the fragment's markerIcon, which is compared by reflection on the
        // marker's icon field.
        assertEquals(home.markerIcon, ReflectionHelpers.getField(car, "icon"));
        // The car drives off; the periodic checker's vehicle refresh (every 16th tick) takes its marker away.
        carsAway(1);
        // The checker is built as an inner instance of this fragment and run by hand inside the
        // poll, so each waitFor attempt is one tick. No timer is needed to reach the refresh.
        HomeFragment.PeriodicServiceCheckerTask checker = home.new PeriodicServiceCheckerTask();
        waitFor(() -> {
            checker.run();
            return home.markers.isEmpty() && !onMap.contains(car);
        });
    }

    @Test
    public void choosingAVehicleShowsItsEtaAndIsSelectedAgainOnReturn() throws Exception {
        start();
        // Until the ETA reply arrives the tuk box shows "Loading". The reply's text ends in
        // "Mins".
        home.getView().findViewById(R.id.img_tuk).performClick();
        assertEquals("Loading", text(home.getView(), R.id.tv_tuck_mineta));
        waitFor(() -> text(home.getView(), R.id.tv_tuck_mineta).endsWith("Mins"));
        assertEquals(AppConfig.cabTypeTuk, home.vehicleType);
        // Finishing the activity and starting a fresh one checks that the chosen type outlives the
        // activity, and that its ETA is fetched again.
        main.finish();
        start();
        waitFor(() -> text(home.getView(), R.id.tv_tuck_mineta).endsWith("Mins"));
        assertEquals(AppConfig.cabTypeTuk, home.vehicleType);
    }

    @Test
    public void aDropFoundBySearchIsMarkedRoutedAndClearedAgain() throws Exception {
        start();
        home.getView().findViewById(R.id.pickup_adress_layer).performClick();
        // Reading the started activity here also takes it off the shadow's queue, so searchDrop's
        // own read later gets the drop screen's intent.
        assertEquals(PickLocationActivity2.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        searchDrop("majestic");
        assertEquals("Majestic City, Galle Road, Bambalapitiya", text(home.getView(), R.id.tv_dropAdress));
        // The camera fitted to the route leaves the pickup where it was.
        assertEquals(PICKUP, home.pickupLatLng);
        List<Marker> onMap = ReflectionHelpers.getField(map, "markers");
        assertEquals(PICKUP, home.pickupMarker.getPosition());
        assertEquals(DROP, home.destinationMarker.getPosition());
        assertTrue(onMap.contains(home.destinationMarker));
        // The route polyline's points are read by reflection: 11 of them, from PICKUP at index 0
        // to DROP at index 10.
        List<LatLng> route = ReflectionHelpers.getField(home.routePolyline2, "points");
        assertEquals(11, route.size());
        assertEquals(PICKUP, route.get(0));
        assertEquals(DROP, route.get(10));

        home.getView().findViewById(R.id.drop_address_clear_later).performClick();
        assertEquals("Where are you going?", text(home.getView(), R.id.tv_dropAdress));
        assertEquals(null, home.dropLatLng);
        // Clearing the drop also hides the fare bar and takes the drop marker off the map.
        assertEquals(View.GONE, home.getView().findViewById(R.id.lo_rideEstimateBar).getVisibility());
        assertTrue(!onMap.contains(home.destinationMarker));
        // With the drop cleared, a drag of the map moves the pickup with its centre again.
        View mapView = home.getView().findViewById(R.id.map);
        // The gesture is DOWN at y 300, then MOVE and UP at y 200, which makes a 100 pixel
        // vertical drag with event time and meta state 0.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 300 : 200, 0));
        }
        idle();
        assertEquals(map.getCameraPosition().target, home.pickupLatLng);
        assertTrue(!PICKUP.equals(home.pickupLatLng));
    }

    @Test
    public void theRouteIsPricedAndTheRateCardShowsTheSelectedType() throws Exception {
        start();
        searchDrop("majestic");
        // CAR: LKR 200 for the first km, 110 a km after it, over the server's 2.463 km route.
        String fare = "LKR 360.93";
        assertEquals(fare, text(home.getView(), R.id.tv_estimate_btn_panel));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.lo_rideEstimateBar).getVisibility());
        // The reply prices every type; the lorry's box shows LORRY (14): LKR 900 for the first 2 km, 200 a km after.
        assertEquals("LKR 992.60", text(home.getView().findViewById(R.id.lo_lorry), R.id.tv_estimateMiniLorry));
        home.getView().findViewById(R.id.ic_ratecard).performClick();
        // The rate card's dialog is opened on the main looper, so the test polls until it shows
        // before reading its fields.
        waitFor(() -> HomeFragment.rateCardDialog.dialog.isShowing());
        Dialog card = HomeFragment.rateCardDialog.dialog;
        assertEquals(fare, text(card, R.id.tv_rcJourneyFare));
        assertEquals("LKR. 200", text(card, R.id.tv_rc_textview_1));
        assertEquals("LKR. 110", text(card, R.id.tv_rc_textview_2));
    }

    @Test
    public void bookNowSearchesThenFillsTheDriverPanel() throws Exception {
        start();
        String id = bookNow();
        assertTrue(home.bookingSheet.dialog.isShowing());
        // The first advance gives the booking a driver, whose full name and plate show in the
        // search sheet.
        Backend.advance(id);
        waitFor(() -> text(home.bookingSheet.dialog, R.id.tv_predispatchDriverName).equals("Kamal Silva"));
        assertEquals("WP KA-4142", text(home.bookingSheet.dialog, R.id.tv_predispatchPlateNo));
        // The second advance moves the booking into tracking, which closes the sheet. The panel
        // shows only the driver's first name, and the plain rates without the LKR prefix.
        Backend.advance(id);
        waitFor(() -> HomeFragment.bookingState == AppConfig.bookingStateTracking);
        assertTrue(!home.bookingSheet.dialog.isShowing());
        View panel = home.getView();
        assertEquals("Kamal", text(panel, R.id.tv_disptchDriverName));
        assertEquals("WP KA-4142", text(panel, R.id.tv_yogo_plate_no));
        assertEquals("4.5", text(panel, R.id.tv_dispatch_rating));
        assertEquals("200", text(panel, R.id.tv_yogo_initial_km_fair));
        assertEquals("110", text(panel, R.id.tv_yogo_after_km_fair));
    }

    @Test
    public void bookLaterTakesTheChosenTimeAndConfirms() throws Exception {
        start();
        searchDrop("majestic");
        home.getView().findViewById(R.id.ride_later).performClick();
        ShadowActivity.IntentForResult later = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric does not launch the started activity, so the picker is built here from the
        // captured intent.
        RideLaterActivity picker = Robolectric.buildActivity(RideLaterActivity.class, later.intent).setup().get();
        ((DatePicker) picker.findViewById(R.id.dp_rideLater)).updateDate(2031, 4, 7);
        ((TimePicker) picker.findViewById(R.id.tp_rideLater)).setHour(18);
        ((TimePicker) picker.findViewById(R.id.tp_rideLater)).setMinute(5);
        picker.findViewById(R.id.btn_rideLaterDone).performClick();
        // The picker's result code and intent are handed to MainActivity as if the picker had
        // returned. DatePicker counts months from 0, so month 4 reads back as 05.
        shadowOf(main).receiveResult(later.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Ride Schedule Time is 2031-05-07 18:05:00", text(home.getView(), R.id.ride_later_bar));
        home.getView().findViewById(R.id.btn_book_button).performClick();
        waitFor(() -> home.getView().findViewById(R.id.tv_msg_conform) != null);
        // R100001 is the id the Backend hands out for this booking.
        assertEquals("Your ride R100001 is booked for 2031-05-07 18:05:00", text(home.getView(), R.id.tv_msg_conform));
        home.getView().findViewById(R.id.btn_msg_succss_ok).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) != home);
    }

    @Test
    public void aBookingIsCancelledBeforeDispatchAfterItAndForcedOnTrip() throws Exception {
        start();
        String searching = bookNow();
        // A booking still searching is cancelled from the sheet. The fragment is then swapped out
        // of the container, and the backend reports it as CANCELLED.
        home.bookingSheet.cancelHireButton.performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) != home);
        assertTrue(!home.bookingSheet.dialog.isShowing());
        assertEquals("CANCELLED", Backend.advance(searching));

        // restart picks up the new fragment that replaced the old one, so the next booking starts
        // from a fresh home screen.
        restart();
        String dispatched = bookNow();
        // Two advances bring the booking to the driver panel. Cancelling there asks for a reason
        // first.
        Backend.advance(dispatched);
        Backend.advance(dispatched);
        waitFor(() -> HomeFragment.bookingState == AppConfig.bookingStateTracking);
        home.getView().findViewById(R.id.btn_yogo_cancel_hire).performClick();
        home.cancelReasonDialog.dialog.findViewById(R.id.rb_driver_too_far).performClick();
        home.cancelReasonDialog.confirmButton.performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) != home);
        assertEquals("CANCELLED", Backend.advance(dispatched));

        restart();
        String onTrip = bookNow();
        // Four advances take the booking on to the trip, where the other cancel button on the
        // panel is used and a force-cancel confirmation is asked.
        for (int i = 0; i < 4; i++) Backend.advance(onTrip);
        waitFor(() -> HomeFragment.bookingState == AppConfig.bookingStateTracking);
        home.getView().findViewById(R.id.btn_yogo_cancel_hire_ts).performClick();
        // Declining closes the confirmation and leaves the booking running.
        home.forceCancelDialog.cancelButton.performClick();
        // Declined once, the confirmation still shows on the next tap.
        home.getView().findViewById(R.id.btn_yogo_cancel_hire_ts).performClick();
        assertTrue(home.forceCancelDialog.dialog.isShowing());
        home.forceCancelDialog.okButton.performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) != home);
        assertEquals("CANCELLED", Backend.advance(onTrip));
        // A forced cancel brings the static state back to idle.
        assertEquals(AppConfig.bookingStateIdle, HomeFragment.bookingState);
    }

    @Test
    public void busyNoCarAndACancelRefusedOnceTheTripStarted() throws Exception {
        start();
        String id = bookNow();
        // Moving every car a degree north leaves no driver near, so the next advance ends the
        // search with the no-driver message.
        carsAway(1);
        Backend.advance(id);
        waitFor(() -> home.getView().findViewById(R.id.tv_msg_conform) != null);
        assertEquals("No driver accepted your booking. Please try again.", text(home.getView(), R.id.tv_msg_conform));
        home.getView().findViewById(R.id.btn_msg_succss_ok).performClick();

        restart();
        // With the fleet still away the car ETA reads "No Vehicles". Book Now then only shows a
        // toast and no booking starts.
        waitFor(() -> text(home.getView(), R.id.tv_car_mineta).equals("No Vehicles"));
        home.getView().findViewById(R.id.ride_now).performClick();
        waitFor(() -> toast().equals("No vehicles are available near you at the moment. Please try again shortly."));
        assertEquals(AppConfig.bookingStateIdle, HomeFragment.bookingState);

        // The fleet is moved back, and the car is chosen again before booking.
        carsAway(-1);
        home.getView().findViewById(R.id.img_car).performClick();
        String started = bookNow();
        for (int i = 0; i < 4; i++) Backend.advance(started);
        waitFor(() -> HomeFragment.bookingState == AppConfig.bookingStateTracking);
        home.getView().findViewById(R.id.btn_yogo_cancel_hire).performClick();
        home.cancelReasonDialog.dialog.findViewById(R.id.rb_change_my_mind).performClick();
        home.cancelReasonDialog.confirmButton.performClick();
        // A cancel after four advances is refused with a toast. The backend then reports the trip
        // as FINISHED, and the state stays at tracking.
        waitFor(() -> "Trip Already Started..!".equals(toast()));
        assertEquals("FINISHED", Backend.advance(started));
        assertEquals(AppConfig.bookingStateTracking, HomeFragment.bookingState);
    }

    // ---- helpers ----

    void idle() {
        // Runs every task waiting on the paused main looper, including the handlers that lookups
        // and camera moves post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a GPS fix with 5 m accuracy and the current time, and feeds it to the shadow
     * LocationManager.
     */
    Location fix(LatLng at) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        return location;
    }

    /** Waits for the ETAs, taps Book Now and waits for the server's booking id. */
    String bookNow() throws Exception {
        // Waiting for the car ETA first makes sure the vehicle reply has arrived before Book Now
        // is tapped.
        waitFor(() -> text(home.getView(), R.id.tv_car_mineta).endsWith("Mins"));
        home.getView().findViewById(R.id.ride_now).performClick();
        // The booking id is read only after the state reaches awaiting dispatch.
        waitFor(() -> HomeFragment.bookingState == AppConfig.bookingStateAwaitingDispatch);
        return HomeFragment.activeBookingId;
    }

    /** Every car of the fleet drives a degree north (1) or back (-1). */
    static void carsAway(int degrees) {
        // Backend's static fleet is read and changed by reflection. Each car's lat field is
        // unboxed, shifted by the given degrees and stored back.
        for (Object car : (List<?>) ReflectionHelpers.getStaticField(Backend.class, "fleet")) {
            ReflectionHelpers.setField(car, "lat", (double) ReflectionHelpers.getField(car, "lat") + degrees);
        }
    }

    /** The fragment that now stands in the main container, once its map is ready. */
    void restart() throws Exception {
        // First waits until the old fragment has been replaced, for example after a cancel or the
        // message's OK. It then takes the new fragment and waits for its map.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) != home);
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // map is a field, so the lambda can assign it on each poll. The loop stops at the first
        // non-null value.
        waitFor(() -> (map = ReflectionHelpers.getField(home, "googleMap")) != null);
    }

    /** The drop bar, a search in the place screen, its hint tapped, the result back and the drop address looked up. */
    void searchDrop(String search) throws Exception {
        home.getView().findViewById(R.id.drop_adress_layer).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        PickLocationActivity2 picker = Robolectric.buildActivity(PickLocationActivity2.class, pick.intent).setup().get();
        ((TextView) picker.findViewById(R.id.et_searchLocation)).setText(search);
        // Waits until the search has filled the places list with exactly one hint.
        waitFor(() -> PickLocationActivity2.placesList.getVisibility() == View.VISIBLE && PickLocationActivity2.placesList.getAdapter().getCount() == 1);
        // The adapter's row is built here and its wrapper clicked, which picks the hint and makes
        // the picker finish with a result.
        PickLocationActivity2.placeAdapter.getView(0, null, PickLocationActivity2.placesList).findViewById(R.id.lo_placeWrapper).performClick();
        waitFor(picker::isFinishing);
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The drop lookup is answered by hand. The fare reply is then awaited through the LKR
        // estimate.
        geocode("DROP", "Majestic City, Galle Road, Bambalapitiya");
        waitFor(() -> text(home.getView(), R.id.tv_estimate_btn_panel).startsWith("LKR"));
    }

    /** Runs the address lookup the fragment last asked of FetchAddressIntentService for this caller, as its worker thread would. */
    void geocode(String caller, String line) {
        Intent lookup = null;
        // Drains every service start recorded so far and keeps the last one whose FROMADDRESS
        // extra equals caller, so earlier lookups from other callers are skipped.
        for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedService()) != null; ) {
            if (caller.equals(i.getStringExtra("FROMADDRESS"))) lookup = i;
        }
        FetchAddressIntentService service = Robolectric.buildService(FetchAddressIntentService.class, lookup).create().get();
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        // The service's geocoder shadow is stubbed to return the one address built from line.
        shadowOf(service.geocoder).setFromLocation(Collections.singletonList(address));
        // onHandleIntent runs on the test thread. idle then delivers what it posted back to the
        // main looper.
        service.onHandleIntent(lookup);
        idle();
    }

    void start() throws Exception {
        // The fix is simulated before the activity opens, so the map starts on it.
        fix(PICKUP);
        open();
    }

    void open() throws Exception {
        // setup takes MainActivity through create, start and resume, after which HomeFragment sits
        // in mainContainer.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        waitFor(() -> (map = ReflectionHelpers.getField(home, "googleMap")) != null);
    }
}
