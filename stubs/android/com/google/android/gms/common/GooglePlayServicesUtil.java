// Stand-in for GooglePlayServicesUtil of Google Play services (play-services-base); this class replaces the library's on the class path.
package com.google.android.gms.common;

import android.content.Context;

/**
 * The map and location services the app asks about are the stand-ins, which are always there.
 * Everything else comes from the library's GooglePlayServicesUtilLight.
 */
public final class GooglePlayServicesUtil extends GooglePlayServicesUtilLight {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
