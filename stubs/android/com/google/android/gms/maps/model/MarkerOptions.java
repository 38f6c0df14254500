// Stand-in for MarkerOptions of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps.model;

/**
 * What a new marker starts with; GoogleMap.addMarker turns it into a Marker.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    float rotation;
    float anchorU = 0.5f, anchorV = 1.0f;
    boolean flat;
    boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }
}
