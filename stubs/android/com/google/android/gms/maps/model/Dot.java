// Stand-in for Dot of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {

    public Dot() {
        super(0);
    }
}
