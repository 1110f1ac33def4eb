package ca.jalvanix.mapping.widgets;

import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.google.android.maps.OverlayItem;

/**
 * Map markers, one per row of a cursor; subclasses make each row's item and handle taps.
 */
public abstract class ItemizedOverlay extends com.google.android.maps.ItemizedOverlay<OverlayItem> {
    protected Cursor cursor;
    protected MapItemListener listener;

    public ItemizedOverlay(Drawable marker, Cursor cursor) {
        super(boundCenterBottom(marker));
        this.cursor = cursor;
        populate();
    }

    public void setMapItemListener(MapItemListener listener) {
        this.listener = listener;
    }

    /** Shows the rows of a new cursor; null shows none. */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        populate();
    }

    @Override
    public int size() {
        return cursor == null ? 0 : cursor.getCount();
    }
}
