package com.obvarel.passenger.utill;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the point a fraction of the way from one LatLng to another, for moving a marker smoothly.
 */
public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /** Straight line in latitude and longitude; fine for the short hops a marker makes. */
    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
