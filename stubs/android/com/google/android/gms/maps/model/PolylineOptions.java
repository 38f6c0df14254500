// Stand-in for PolylineOptions of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a new polyline starts with; GoogleMap.addPolyline turns it into a Polyline.
 */
public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }
}
