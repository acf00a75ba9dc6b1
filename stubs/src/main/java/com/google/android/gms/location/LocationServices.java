// Stand-in for com.google.android.gms.location.LocationServices (the served library needs the Google Play
// services app, which the host lacks).
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
