// Stand-in for the unavailable Google Play services location library
// (com.google.android.gms.location): told of each new location.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
