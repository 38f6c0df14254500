// Stand-in for MapStyleOptions of Google Play services' maps (play-services-maps), which can't run here.
package com.google.android.gms.maps.model;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

/**
 * A map style as JSON text.
 */
public final class MapStyleOptions {

    final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    /** Throws Resources.NotFoundException when the raw resource is missing. */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        InputStream in = context.getResources().openRawResource(resourceId);
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String json = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return new MapStyleOptions(json);
    }

    /** A style is a JSON array of styling rules. */
    public boolean isValid() {
        try {
            new org.json.JSONArray(json);
            return true;
        } catch (org.json.JSONException e) {
            return false;
        }
    }
}
