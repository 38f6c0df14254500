// Stand-in for PatternItem of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps.model;

/** One step of a stroke pattern: a dot, or a dash or gap of a length in pixels. */
public class PatternItem {

    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
