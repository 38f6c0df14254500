// Stand-in for BitmapDescriptor of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image: a bitmap, or a drawable resource id when it came from a resource.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
