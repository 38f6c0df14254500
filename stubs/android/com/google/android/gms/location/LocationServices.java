// Stand-in for LocationServices of Google Play services' location (play-services-location), which can't run here.
package com.google.android.gms.location;

public class LocationServices {

    /** Names the location API for GoogleApiClient.Builder.addApi. */
    public static final Object API = "LocationServices.API";

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
