/*
 * Checks that MainActivity starts GpsTrackerService and that the service keeps a simulated GPS fix
 * in the static GpsTrackerService.lastLocation only when fine location permission is granted. Both
 * tests go through trackFix, which builds MainActivity, picks the service intent it started,
 * creates and starts the service with that intent, feeds a fix to the shadow LocationManager and
 * reads the static field after idling the main looper. tearDown destroys that service and clears
 * the static field.
 */
package com.obvarel.passenger.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.obvarel.passenger.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Background location: MainActivity starts the service, which keeps the device's latest fix. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackerServiceTest {
    Application app;
    ServiceController<GpsTrackerService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // controller is assigned only in trackFix, so a new test that skips trackFix would hit a
        // NullPointerException here.
        controller.destroy();
        // The field is static and outlives the test; without this reset the no-permission test
        // could read the fix left by the other test.
        GpsTrackerService.lastLocation = null;
    }

    /** Starts the service with the intent MainActivity sent and feeds LocationManager a GPS fix. */
    Location trackFix(double latitude, double longitude) {
        Robolectric.buildActivity(MainActivity.class).setup();
        // filterEquals ignores extras; findFirst().get() throws NoSuchElementException if
        // MainActivity started no such service.
        Intent started = shadowOf(app).getAllStartedServices().stream()
                .filter(i -> new Intent(app, GpsTrackerService.class).filterEquals(i)).findFirst().get();
        controller = Robolectric.buildService(GpsTrackerService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Runs whatever the simulated fix queued on the main looper before the static field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return GpsTrackerService.lastLocation;
    }

    @Test
    public void keepsTheLatestFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location kept = trackFix(6.9271, 79.8612);
        assertEquals(6.9271, kept.getLatitude(), 1e-9);
        assertEquals(79.8612, kept.getLongitude(), 1e-9);
    }

    @Test
    public void requestsNoUpdatesWithoutLocationPermission() {
        // No permission is granted here, so the simulated fix must never reach lastLocation.
        assertNull(trackFix(6.9271, 79.8612));
    }
}
