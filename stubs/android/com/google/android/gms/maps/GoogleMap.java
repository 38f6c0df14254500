// Stand-in for GoogleMap of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView, without tiles: it keeps its camera, markers, polylines, padding and
 * listeners. A camera move by the app is set at once and reported to the move-started and idle
 * listeners on the main thread afterwards; a drag on the view reports them as it goes, and a tap
 * on a marker goes to the marker click listener.
 */
public final class GoogleMap {

    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;
    private static final float TAP_RADIUS_DP = 24;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private boolean trafficEnabled, myLocationEnabled;
    private MapStyleOptions style;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.apply(this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** There is nothing to animate: the camera is where the animation would end. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void moveTo(CameraPosition to, final int reason) {
        camera = new CameraPosition(to.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom)), to.tilt, to.bearing);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraMoveStartedListener != null) {
                    cameraMoveStartedListener.onCameraMoveStarted(reason);
                }
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density, padding);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** The style must be a JSON array of styling rules, else it is refused. */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return style == null || style.isValid();
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /** Like the real layer, it needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    /** The device's newest fix among the enabled providers of LocationManager, while the my-location layer is on. */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    void gestureStarted() {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
    }

    /** The camera follows a finger that moved by dx, dy pixels. */
    void gestureMoved(float dx, float dy) {
        Projection projection = getProjection();
        Point centre = projection.toScreenLocation(camera.target);
        LatLng target = projection.fromScreenLocation(new Point(Math.round(centre.x - dx), Math.round(centre.y - dy)));
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
    }

    void gestureEnded() {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    /**
     * The topmost marker within reach of the tap gets the click; unless its listener consumes it,
     * the camera centres on the marker (no caller gives a marker a title, so no info window opens).
     */
    void tapped(float x, float y) {
        Projection projection = getProjection();
        float reach = TAP_RADIUS_DP * projection.density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point at = projection.toScreenLocation(marker.getPosition());
            if (marker.isVisible() && Math.hypot(at.x - x, at.y - y) <= reach) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    moveTo(new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing), OnCameraMoveStartedListener.REASON_API_ANIMATION);
                }
                return;
            }
        }
    }
}
