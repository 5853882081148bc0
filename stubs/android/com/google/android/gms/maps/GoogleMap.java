/*
 * Stand-in for the Google Maps Android API (Play services), with only the members that this app
 * calls: the served play-services-maps has no MapView.getMap(), and real maps need the Play
 * services app on a device. It draws no map; it keeps what the app gives it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private LatLng cameraTarget;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Does nothing in this stub; the real call shows the my-location layer and needs location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /**
     * Returns void here, unlike the real addMarker, which returns the Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    /** Stand-in only: the markers added so far. */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    /** Stand-in only: where the camera was last moved. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }
}
