package com.obvarel.passenger.utill;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * Watches the GPS provider and tells the listener each time it is switched on or off. The
 * monitoring itself is static: one receiver for the whole app, started and stopped by the screens.
 */
public class GpsMonitor {
    /** Request code of the location settings screen opened from the GPS dialogs. */
    public static final int LOCATION_SETTINGS_REQUEST = 1001;

    public interface GpsListener {
        void onGpsDisabled(String message);

        void onGpsEnabled(String message);
    }

    static Context context;
    static GpsListener listener;
    static BroadcastReceiver receiver;

    public GpsMonitor(Context context, Activity activity) {
        GpsMonitor.context = context.getApplicationContext();
    }

    public void setGpsListener(GpsListener listener) {
        GpsMonitor.listener = listener;
    }

    public static boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void startMonitoring() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (listener == null) {
                        return;
                    }
                    if (isGpsEnabled()) {
                        listener.onGpsEnabled("GPS is on");
                    } else {
                        listener.onGpsDisabled("GPS is off");
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    public static void stopMonitoring() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
