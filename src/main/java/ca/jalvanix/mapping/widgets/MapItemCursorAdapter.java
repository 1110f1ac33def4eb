package ca.jalvanix.mapping.widgets;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

/**
 * A CursorItemizedOverlay that tags each row's view with the value of its tag column.
 */
public abstract class MapItemCursorAdapter extends CursorItemizedOverlay {
    private final String tagColumn;

    public MapItemCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
            int flags, String tagColumn) {
        super(context, layout, c, from, to, flags);
        this.tagColumn = tagColumn;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        view.setTag(cursor.getString(cursor.getColumnIndex(tagColumn)));
    }
}
