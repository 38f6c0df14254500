// Stand-in for UiSettings of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps;

/**
 * The map's controls and gestures; MapView pans only while scroll gestures are enabled.
 */
public final class UiSettings {

    private boolean scrollGestures = true, zoomGestures = true, tiltGestures = true;
    private boolean compass = true, myLocationButton = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
