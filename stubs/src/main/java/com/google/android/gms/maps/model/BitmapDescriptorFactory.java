// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (play-services-maps is not served).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** A marker image from a drawable resource; like the real one, a missing resource (id 0) is refused. */
    public static BitmapDescriptor fromResource(int resourceId) {
        // No maps initialization is needed, while the real factory throws until it is initialized.
        if (resourceId == 0) {
            throw new IllegalArgumentException("no such resource");
        }
        return new BitmapDescriptor(resourceId);
    }
}
