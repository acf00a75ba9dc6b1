// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (the served library needs the
// Google Play services app): the last location is the platform LocationManager's newest last known fix,
// handed over through a served play-services-tasks Task.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** Succeeds with null when no provider has a fix; a missing location permission throws SecurityException. */
    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        // The task is already complete on return; the real client completes it later through
        // Google Play services.
        return Tasks.forResult(newest);
    }
}
