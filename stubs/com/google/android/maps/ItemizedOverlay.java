/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves: a plain
 * map with centre, zoom, spans, overlays and touches, and no tiles. See README.
 */
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Markers made by createItem; a tap inside a marker's bounds goes to onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private ArrayList<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int index);

    public abstract int size();

    /** Builds the items once they are ready; call again whenever they change. */
    protected final void populate() {
        ArrayList<Item> made = new ArrayList<Item>();
        for (int i = 0; i < size(); i++) {
            made.add(createItem(i));
        }
        items = made;
    }

    public final Item getItem(int index) {
        return items.get(index);
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(point, null);
        // The topmost marker, the last one made, takes the tap.
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = getItem(i);
            if (item == null) {
                continue;
            }
            Drawable marker = item.getMarker(0) != null ? item.getMarker(0) : defaultMarker;
            Point at = projection.toPixels(item.getPoint(), null);
            if (marker.getBounds().contains(tap.x - at.x, tap.y - at.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    /** Sets the bounds so that the marker's bottom centre stands on its point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        marker.setBounds(-width / 2, -height, width - width / 2, 0);
        return marker;
    }
}
