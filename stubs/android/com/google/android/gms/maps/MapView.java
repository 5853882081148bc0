/*
 * Stand-in for the Google Maps Android API (Play services), with only the members that this app
 * calls: the served play-services-maps has no MapView.getMap(), and real maps need the Play
 * services app on a device. It draws no map; it keeps what the app gives it.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    /** Stand-in only: a test sets it to act as a device without Play services. */
    public static boolean playServicesMissing;

    private final GoogleMap map = new GoogleMap();
    private String state = "created";

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the bundle in this stub; the real view needs onCreate before its other lifecycle
     * calls.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        state = "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onDestroy() {
        state = "destroyed";
    }

    /** Null without Play services, as on a device. */
    public GoogleMap getMap() {
        return playServicesMissing ? null : map;
    }

    /** Stand-in only: the last lifecycle call that the app forwarded. */
    public String getState() {
        return state;
    }
}
