package com.obvarel.passenger.utill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the data connection and tells the listener when it is lost or available. The monitoring
 * is static: one receiver for the whole app. Each start also reports the current state, as the
 * sticky connectivity broadcast does, so a screen learns where it stands on start and on resume.
 */
public class NetworkMonitor {

    public interface ConnectivityListener {
        void onNetworkLost(String message);

        void onNetworkAvailable(String message);
    }

    static Context context;
    static ConnectivityListener listener;
    static BroadcastReceiver receiver;

    public NetworkMonitor(Context context) {
        NetworkMonitor.context = context.getApplicationContext();
    }

    public void setConnectivityListener(ConnectivityListener listener) {
        NetworkMonitor.listener = listener;
    }

    static void report() {
        if (listener == null || receiver == null) {
            return;
        }
        if (NetworkUtils.getConnectionType(context) != NetworkUtils.UNKNOWN_TYPE) {
            listener.onNetworkAvailable("Connected");
        } else {
            listener.onNetworkLost("Check Your Data Connection...");
        }
    }

    public static void startMonitoring() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    report();
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Posted, so a listener set right after the start still hears the first report.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    public static void stopMonitoring() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
