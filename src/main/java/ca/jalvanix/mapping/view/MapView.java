package ca.jalvanix.mapping.view;

import android.content.Context;

import ca.jalvanix.mapping.event.MapChangeEvent;

import com.google.android.maps.GeoPoint;

/**
 * A MapView that tells its OnMapChangeEventListener whenever the region it shows changes, by its
 * controller or by touch.
 */
public class MapView extends com.google.android.maps.MapView {
    private OnMapChangeEventListener listener;
    private MapChangeEvent lastEvent;

    public MapView(Context context, String apiKey) {
        super(context, apiKey);
    }

    public void setOnMapChangeEventListener(OnMapChangeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Every move, zoom or resize invalidates the map, so changes are looked for here rather
        // than in drawing.
        if (listener == null) {
            return;
        }
        GeoPoint center = getMapCenter();
        MapChangeEvent event = new MapChangeEvent(center, getLatitudeSpan(),
                getLongitudeSpan(), getZoomLevel());
        if (lastEvent == null
                || lastEvent.getCenter().getLatitudeE6() != center.getLatitudeE6()
                || lastEvent.getCenter().getLongitudeE6() != center.getLongitudeE6()
                || lastEvent.getZoomLevel() != event.getZoomLevel()
                || lastEvent.getSpanLatitude() != event.getSpanLatitude()
                || lastEvent.getSpanLongitude() != event.getSpanLongitude()) {
            lastEvent = event;
            listener.onMapChanged(event);
        }
    }
}
