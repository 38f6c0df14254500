// Stand-in for Polyline of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through points on a GoogleMap; it stays in its map's polyline list until removed.
 */
public final class Polyline {

    private final List<Polyline> polylines;
    private final List<LatLng> points;
    private int color = 0xff000000;
    private float width = 10;
    private Cap startCap, endCap;
    private int jointType;
    private Object tag;

    /** Called by GoogleMap.addPolyline with its polyline list, which this polyline joins. */
    public Polyline(PolylineOptions options, List<Polyline> polylines) {
        this.polylines = polylines;
        points = new ArrayList<>(options.points);
        polylines.add(this);
    }

    public void remove() {
        polylines.remove(this);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setStartCap(Cap cap) {
        startCap = cap;
    }

    public void setEndCap(Cap cap) {
        endCap = cap;
    }

    public void setJointType(int jointType) {
        this.jointType = jointType;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
