// Stand-in for the unavailable Google Play services location library
// (com.google.android.gms.location): the last location as a Task (real play-services-tasks),
// read from the device's android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** Completes with null when no provider has a last known location. */
    public Task<Location> getLastLocation() {
        return Tasks.forResult(FusedLocationProviderApi.lastKnownLocation(context));
    }
}
