package com.obvarel.passenger.utill;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells which kind of connection the device has: 1 for Wi-Fi, 2 for any other; UNKNOWN_TYPE means no
 * connection.
 */
public class NetworkUtils {
    public static final int UNKNOWN_TYPE = 0;

    public static int getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return UNKNOWN_TYPE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
