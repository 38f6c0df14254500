// Stand-in for RoundCap of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}
