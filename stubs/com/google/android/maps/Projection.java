/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves: a plain
 * map with centre, zoom, spans, overlays and touches, and no tiles. See README.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Turns map points into view pixels and back: a flat projection around the map's centre.
 */
public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        double e6PerPixel = mapView.microdegreesPerPixel();
        GeoPoint center = mapView.getMapCenter();
        out.x = (int) Math.round(mapView.getWidth() / 2.0
                + (in.getLongitudeE6() - center.getLongitudeE6()) / e6PerPixel);
        out.y = (int) Math.round(mapView.getHeight() / 2.0
                - (in.getLatitudeE6() - center.getLatitudeE6()) / e6PerPixel);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double e6PerPixel = mapView.microdegreesPerPixel();
        GeoPoint center = mapView.getMapCenter();
        return new GeoPoint(
                (int) Math.round(center.getLatitudeE6() - (y - mapView.getHeight() / 2.0) * e6PerPixel),
                (int) Math.round(center.getLongitudeE6() + (x - mapView.getWidth() / 2.0) * e6PerPixel));
    }
}
