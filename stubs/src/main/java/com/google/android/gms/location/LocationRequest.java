// Stand-in for the unavailable Google Play services location library
// (com.google.android.gms.location): how often updates are wanted. The interval becomes the
// minimum time of android.location.LocationManager's updates; every provider of the device is
// asked, which is what the one priority the app uses (PRIORITY_HIGH_ACCURACY) calls for.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
