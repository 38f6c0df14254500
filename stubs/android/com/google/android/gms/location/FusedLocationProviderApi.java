// Stand-in for FusedLocationProviderApi of Google Play services' location (play-services-location), which can't run here.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fused location over Android's LocationManager: each listener gets the fixes of the enabled
 * providers (GPS only for high accuracy) on the main thread, no more often than the fastest
 * interval and only after the smallest displacement. Both calls need a location permission, as
 * LocationManager does. As with the real client, updates can be requested only through a connected
 * client, and they end when the client disconnects: the next fix then removes them instead of
 * reaching the listener.
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, List<android.location.LocationListener>> forwarders = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        List<android.location.LocationListener> sent = new ArrayList<>();
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)
                    || (LocationManager.GPS_PROVIDER.equals(provider) && request.priority != LocationRequest.PRIORITY_HIGH_ACCURACY)) {
                continue;
            }
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (client.isConnected()) {
                        listener.onLocationChanged(location);
                    } else {
                        removeLocationUpdates(client, listener);
                    }
                }
            };
            long minTime = request.fastestInterval >= 0 ? Math.min(request.fastestInterval, request.interval) : request.interval;
            manager.requestLocationUpdates(provider, minTime, request.smallestDisplacement, forwarder, Looper.getMainLooper());
            sent.add(forwarder);
        }
        forwarders.put(listener, sent);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        List<android.location.LocationListener> sent = forwarders.remove(listener);
        if (sent != null) {
            for (android.location.LocationListener forwarder : sent) {
                locationManager(client).removeUpdates(forwarder);
            }
        }
    }

    /** The newest last known fix among LocationManager's enabled providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest;
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
