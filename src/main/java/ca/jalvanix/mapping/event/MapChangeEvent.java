/*
 * An immutable value carrying a map's centre, latitude span, longitude span and zoom level; its
 * fields are set once in the constructor and only read through getters.
 */
package ca.jalvanix.mapping.event;

import com.google.android.maps.GeoPoint;

/**
 * Class containing information about a mapview change. 
 */
public class MapChangeEvent {
    private GeoPoint center;
    private int spanLatitude;
    private int spanLongitude;
    private int zoomLevel;

    public MapChangeEvent(GeoPoint center, int spanLatitude, int spanLongitude,
            int zoomLevel) {
        this.center = center;
        this.spanLatitude = spanLatitude;
        this.spanLongitude = spanLongitude;
        this.zoomLevel = zoomLevel;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public int getSpanLatitude() {
        return spanLatitude;
    }

    public int getSpanLongitude() {
        return spanLongitude;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    @Override
    public String toString() {
        // Only the centre and zoom are printed; both spans are left out of the text.
        return "OnMapChangeEvent [mCenter=" + center + ", mZoomLevel="
                + zoomLevel + "]";
    }
}
