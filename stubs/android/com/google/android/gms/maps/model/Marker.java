// Stand-in for Marker of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a GoogleMap; it stays in its map's marker list until removed. No caller gives a
 * marker a title or snippet, so it has none.
 */
public final class Marker {

    private final List<Marker> markers;
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;
    private float anchorU, anchorV;
    private boolean visible;

    /** Called by GoogleMap.addMarker with its marker list, which this marker joins. */
    public Marker(MarkerOptions options, List<Marker> markers) {
        this.markers = markers;
        position = options.position;
        icon = options.icon;
        rotation = options.rotation;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        visible = options.visible;
        markers.add(this);
    }

    public void remove() {
        markers.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return null;
    }

    public String getSnippet() {
        return null;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
