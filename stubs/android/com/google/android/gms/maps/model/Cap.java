// Stand-in for Cap of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps.model;

/** The shape of a polyline's end. */
public class Cap {
}
