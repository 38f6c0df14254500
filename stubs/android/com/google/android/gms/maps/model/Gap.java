// Stand-in for Gap of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public Gap(float length) {
        super(length);
    }
}
