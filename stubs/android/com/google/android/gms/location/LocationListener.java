// Stand-in for LocationListener of Google Play services' location (play-services-location), which can't run here.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
