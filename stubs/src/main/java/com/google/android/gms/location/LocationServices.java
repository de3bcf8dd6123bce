// Stand-in for the unavailable Google Play services location library
// (com.google.android.gms.location): entry points of the location stand-in, which hands on to
// the device's android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    /** Given to GoogleApiClient.Builder.addApi; the stand-in's client has no other service. */
    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
