// Stand-in for com.google.android.gms.maps.UiSettings (play-services-maps is not served).
package com.google.android.gms.maps;

/** The map's on-screen controls, kept as switches. */
public final class UiSettings {
    /**
     * These setters only record values and there are no getters, unlike the real UiSettings with
     * its is…Enabled methods.
     */
    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled;
    private boolean compassEnabled = true;
    private boolean mapToolbarEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
