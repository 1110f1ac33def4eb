/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves: a plain
 * map with centre, zoom, spans, overlays and touches, and no tiles. See README.
 */
package com.google.android.maps;

/**
 * Moves and zooms its MapView; there is no animation, animateTo moves at once.
 */
public final class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        mapView.moveTo(point);
    }

    public void setCenter(GeoPoint point) {
        mapView.moveTo(point);
    }

    public int setZoom(int zoomLevel) {
        return mapView.zoomTo(zoomLevel);
    }
}
