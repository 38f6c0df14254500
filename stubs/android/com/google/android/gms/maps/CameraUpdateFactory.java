// Stand-in for CameraUpdateFactory of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                CameraPosition now = map.getCameraPosition();
                return new CameraPosition(target, zoom, now.tilt, now.bearing);
            }
        };
    }

    /**
     * Centres the bounds and takes the highest zoom at which they fit the map's view less the
     * padding (pixels on each side); before the view has a size the zoom stays.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                CameraPosition now = map.getCameraPosition();
                Projection projection = map.getProjection();
                float zoom = now.zoom;
                // Before the view has a size, the Maps library throws IllegalStateException for
                // this update, while this stub keeps the current zoom.
                if (projection.width > 2 * padding && projection.height > 2 * padding) {
                    double east = bounds.northeast.longitude < bounds.southwest.longitude ? bounds.northeast.longitude + 360 : bounds.northeast.longitude;
                    double spanX = Math.max((east - bounds.southwest.longitude) / 360, 1e-9);
                    double spanY = Math.max(Projection.mercatorY(bounds.southwest.latitude) - Projection.mercatorY(bounds.northeast.latitude), 1e-9);
                    double tile = Projection.TILE_DP * projection.density;
                    double fit = Math.min((projection.width - 2 * padding) / (tile * spanX), (projection.height - 2 * padding) / (tile * spanY));
                    zoom = (float) Math.min(GoogleMap.MAX_ZOOM, Math.log(fit) / Math.log(2));
                }
                return new CameraPosition(bounds.getCenter(), zoom, now.tilt, now.bearing);
            }
        };
    }
}
