/*
 * Draws markers for points added one at a time, all sharing one marker anchored at its bottom
 * centre. Each addPoint appends to the list and calls populate, so the base overlay reads size and
 * createItem again.
 */
package ca.jalvanix.mapping.widgets;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Map markers for a few fixed points, all with the same marker.
 */
public class PointOverlay extends ItemizedOverlay<OverlayItem> {
    private final ArrayList<OverlayItem> points = new ArrayList<OverlayItem>();

    public PointOverlay(Drawable marker) {
        super(boundCenterBottom(marker));
        // Populating the empty list makes the base class see a size of zero before any point is
        // added.
        populate();
    }

    public void addPoint(GeoPoint point, String title) {
        points.add(new OverlayItem(point, title, null));
        populate();
    }

    @Override
    protected OverlayItem createItem(int index) {
        return points.get(index);
    }

    @Override
    public int size() {
        return points.size();
    }
}
