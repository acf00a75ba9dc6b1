// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps is not served).
package com.google.android.gms.maps.model;

/** A marker kept by the map. */
public final class Marker {
    private final LatLng position;
    private final String title;
    private String snippet;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /**
     * The real Marker has no getIcon and does have setTitle and setPosition, which are absent
     * here.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** null restores the default marker image. */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
