package com.obvarel.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.LoginTask;
import com.obvarel.passenger.service.PinSenderTask;
import com.obvarel.passenger.service.RegisterTask;
import com.obvarel.passenger.utill.SecurePrefs;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's jobs from the map to a booked ride, against the backend and Play services stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeBookingTest {
    static final String MOBILE = "0771234567";
    static final LatLng PICKUP = new LatLng(6.8803198, 79.8728418), DROP = new LatLng(6.8940, 79.8553);
    Context app = RuntimeEnvironment.getApplication();
    MainActivity main;
    HomeFragment home;
    GoogleMap map;

    @Before
    public void signIn() throws Exception {
        Backend.start();
        Activity ctx = Robolectric.setupActivity(Activity.class);
        run(new RegisterTask(ctx, "+94", MOBILE, "Nimal Perera", "nimal@mail.lk", "LK") {
            public void onSuccess() { }
            public void onError(String msg) { }
        });
        run(new PinSenderTask(ctx, "+94", MOBILE, "Nimal Perera", "nimal@mail.lk") {
            public void onSuccess3() { }
            public void onFailure3(String msg) { }
        });
        String sms = Backend.lastMessageTo(MOBILE);
        String pin = sms.substring(sms.indexOf(':') + 2, sms.indexOf(':') + 6);
        run(new LoginTask(ctx, "+94", MOBILE, "NA", "Nimal Perera", "nimal@mail.lk", null, 0, 0, 1, "35", pin, "robolectric", "android", "PHONE", "", "NA") {
            public void onSuccess2() { }
            public void onFailure2(String msg) { }
        });
        SecurePrefs.putString(app, "CLIENT_MOBILE", MOBILE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void mapOpensOnTheDeviceFixAndTheLocateButtonRecentres() throws Exception {
        fix(PICKUP);
        start();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof HomeFragment);
        assertEquals(PICKUP, map.getCameraPosition().target);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(DROP, 12));
        home.getView().findViewById(R.id.iv_myLocationOW).performClick();
        assertEquals(PICKUP, map.getCameraPosition().target);
        assertEquals(AppConfig.markerZoom, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void cameraIdleTurnsTheMapCentreIntoThePickupText() throws Exception {
        fix(PICKUP);
        start();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(DROP, 15));
        idle();
        assertEquals("Fetching...", text(home.getView(), R.id.tv_adress));
        Intent lookup = null;
        for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedService()) != null; ) lookup = i;
        FetchAddressIntentService service = Robolectric.buildService(FetchAddressIntentService.class, lookup).create().get();
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Majestic City, Galle Road");
        shadowOf(service.geocoder).setFromLocation(Collections.singletonList(address));
        service.onHandleIntent(lookup);
        idle();
        assertEquals("Majestic City, Galle Road", text(home.getView(), R.id.tv_adress));
        assertEquals(DROP.latitude, ((Location) lookup.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA")).getLatitude(), 1e-6);
    }

    @Test
    public void freeCarsNearThePickupShowAsMarkersOfTheSelectedType() throws Exception {
        fix(PICKUP);
        start();
        List<Marker> onMap = ReflectionHelpers.getField(map, "markers");
        waitFor(() -> !home.markers.isEmpty());
        // The saved type defaults to CAR (6), whose one free car stands south of the pickup.
        assertEquals(AppConfig.statusPaid, home.vehicleType);
        assertEquals(1, home.markers.size());
        Marker car = home.markers.get(0);
        assertTrue(onMap.contains(car));
        assertEquals(new LatLng(6.8763198, 79.8728418), car.getPosition());
        assertEquals(home.markerIcon, ReflectionHelpers.getField(car, "icon"));
    }

    @Test
    public void choosingAVehicleShowsItsEtaAndIsSelectedAgainOnReturn() throws Exception {
        fix(PICKUP);
        start();
        home.getView().findViewById(R.id.img_tuk).performClick();
        assertEquals("Loading", text(home.getView(), R.id.tv_tuck_mineta));
        waitFor(() -> text(home.getView(), R.id.tv_tuck_mineta).endsWith("Mins"));
        assertEquals(AppConfig.statusNew, home.vehicleType);
        main.finish();
        start();
        waitFor(() -> text(home.getView(), R.id.tv_tuck_mineta).endsWith("Mins"));
        assertEquals(AppConfig.statusNew, home.vehicleType);
    }

    // ---- helpers ----

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Location fix(LatLng at) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        return location;
    }

    void start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        waitFor(() -> (map = ReflectionHelpers.getField(home, "googleMap")) != null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T extends AsyncTask> T run(T task) throws Exception {
        task.execute((Object[]) null);
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
