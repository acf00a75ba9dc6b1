// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps is not served).
package com.google.android.gms.maps.model;

/** A marker image, named by the drawable resource it comes from. */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The real BitmapDescriptor is opaque and has no getResourceId.
     */
    public int getResourceId() {
        return resourceId;
    }
}
