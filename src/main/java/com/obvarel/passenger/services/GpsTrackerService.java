/*
 * Background service that keeps a Google Play services location client running and stores each fix
 * it receives in static fields. onCreate builds the shared client and the request only when Play
 * services are available. onStartCommand starts an asynchronous connect, and onConnected then
 * registers for updates, because startLocationUpdates does nothing until the client is connected.
 * onDestroy removes the listener and disconnects. The client and request are static, so they
 * outlive a single service instance.
 */
package com.obvarel.passenger.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GpsTrackerService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Built once by buildApiClient. It stays null when Play services were missing at onCreate,
     * which makes onStartCommand skip the connect.
     */
    private static GoogleApiClient apiClient;
    private static LocationRequest locationRequest;

    //interval between two location requests
    //the fastest rate for active location updates, exact
    private static int updateIntervalMs = 25000;
    private static int fastestIntervalMs = 20000;

    //minimum distance in meters between location updates
    private static int smallestDisplacementMeters = 100;

    /**
     * Latest fix, shared across the process. lastLocation is null and lastLatitude is 0.0 until
     * the first update arrives.
     */
    public static Location lastLocation;
    public static double lastLatitude;

    private boolean hasPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(status != ConnectionResult.SUCCESS) {
            // Only unrecoverable errors get the toast; either way the method returns false.
            if(!GooglePlayServicesUtil.isUserRecoverableError(status)) {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent i = new Intent("Hello World");
        if (hasPlayServices()) {
            buildApiClient();
            createLocationRequest();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        hasPlayServices();
        if(apiClient != null && !apiClient.isConnected()) {
            apiClient.connect();
            // connect returns before the connection is made, so this call usually exits early and
            // the real request comes from onConnected.
            startLocationUpdates();
        }
        // The system will not restart this service on its own after killing it.
        return START_NOT_STICKY;
    }

    protected synchronized void buildApiClient() {
        // The guard keeps a later onCreate from replacing a client still held in the static field.
        if(apiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);
            apiClient = builder.build();
        }
    }

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(updateIntervalMs);
        locationRequest.setFastestInterval(fastestIntervalMs);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setSmallestDisplacement(smallestDisplacementMeters);
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    protected void startLocationUpdates () {
        // Either permission is enough. Only when both are denied does it return without
        // requesting.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A client not connected yet can't take the request; onConnected calls this again.
        if(!apiClient.isConnected()) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    protected void stopLocationUpdates() {
        try {
            // Exceptions here are logged rather than thrown, so onDestroy still reaches its
            // disconnect step.
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        } catch (Exception e) {
            System.out.println("  "+e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;

        lastLatitude = location.getLatitude();
        double lastLongitude = lastLocation.getLongitude();
        float lastAccuracy = lastLocation.getAccuracy();
    System.out.println("hhhhh "+lastLatitude);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        // A client that is not connected stays in the static field, and buildApiClient then reuses
        // it on the next onCreate.
        if(apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
            apiClient = null;
        }
    }
}
