// Stand-in for Dash of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    public Dash(float length) {
        super(length);
    }
}
