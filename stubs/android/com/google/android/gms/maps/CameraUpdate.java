/*
 * Stand-in for the Google Maps Android API (Play services), with only the members that this app
 * calls: the served play-services-maps has no MapView.getMap(), and real maps need the Play
 * services app on a device. It draws no map; it keeps what the app gives it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
