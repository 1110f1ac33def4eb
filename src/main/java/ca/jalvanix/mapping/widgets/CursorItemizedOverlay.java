package ca.jalvanix.mapping.widgets;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

/**
 * A filterable cursor list adapter whose rows are map items.
 */
public abstract class CursorItemizedOverlay extends SimpleCursorAdapter {

    public CursorItemizedOverlay(Context context, int layout, Cursor c, String[] from, int[] to,
            int flags) {
        super(context, layout, c, from, to, flags);
    }

    /** Returns the map item of the row at index. */
    public abstract MapItem getMapItem(int index);
}
