package ca.jalvanix.mapping.widgets;

import android.content.Context;
import android.database.Cursor;

/**
 * A CursorItemizedOverlay made with the column that names its rows; subclasses make the map items.
 */
public abstract class MapItemCursorAdapter extends CursorItemizedOverlay {

    public MapItemCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
            int flags, String tagColumn) {
        super(context, layout, c, from, to, flags);
    }
}
