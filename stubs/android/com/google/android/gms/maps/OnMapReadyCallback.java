// Stand-in for OnMapReadyCallback of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
