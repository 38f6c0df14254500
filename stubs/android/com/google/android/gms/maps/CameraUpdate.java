// Stand-in for CameraUpdate of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move made by CameraUpdateFactory: where the camera goes from where the map stands.
 */
public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(GoogleMap map);
}
