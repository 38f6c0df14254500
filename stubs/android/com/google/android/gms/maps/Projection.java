// Stand-in for Projection of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Screen pixels and points of the map at one camera position (Web Mercator, 256 dp tiles; the
 * camera target sits at the centre of the view less the map padding; tilt and bearing ignored).
 */
public final class Projection {

    static final double TILE_DP = 256;

    final CameraPosition camera;
    final int width, height;
    final float density;
    private final double centreX, centreY, worldSize;

    Projection(CameraPosition camera, int width, int height, float density, int[] padding) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
        centreX = (padding[0] + width - padding[2]) / 2.0;
        centreY = (padding[1] + height - padding[3]) / 2.0;
        worldSize = TILE_DP * density * Math.pow(2, camera.zoom);
    }

    /** 0 at the north edge of the world, 1 at the south edge. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng point) {
        double x = (point.longitude - camera.target.longitude) / 360 * worldSize;
        double y = (mercatorY(point.latitude) - mercatorY(camera.target.latitude)) * worldSize;
        return new Point((int) Math.round(centreX + x), (int) Math.round(centreY + y));
    }

    public LatLng fromScreenLocation(Point point) {
        double longitude = camera.target.longitude + (point.x - centreX) / worldSize * 360;
        double y = mercatorY(camera.target.latitude) + (point.y - centreY) / worldSize;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }
}
