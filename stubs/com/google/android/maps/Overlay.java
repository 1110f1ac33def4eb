/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves: a plain
 * map with centre, zoom, spans, overlays and touches, and no tiles. See README.
 */
package com.google.android.maps;

import android.view.MotionEvent;

/**
 * Something on the map that may take the map's touches and taps.
 */
public abstract class Overlay {

    /** Returns true when the touch is used up and the map should not move. */
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    /** Returns true when the tap is used up. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
