/*
 * Stand-in for the Google Maps Android API (Play services), with only the members that this app
 * calls: the served play-services-maps has no MapView.getMap(), and real maps need the Play
 * services app on a device. It draws no map; it keeps what the app gives it.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private BitmapDescriptor icon;
    private LatLng position;
    private String snippet;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * Drops u and v in this stub; the real class keeps them and returns them from getAnchorU and
     * getAnchorV.
     */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }
}
