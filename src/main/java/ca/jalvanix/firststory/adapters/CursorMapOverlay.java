/*
 * Builds a MapItem from one row of the adapter's cursor for the map layer. It reads the _id,
 * latitude and longitude columns by name on every call and leaves the cursor positioned on that
 * row.
 */
package ca.jalvanix.firststory.adapters;

import android.content.Context;
import android.database.Cursor;

import ca.jalvanix.mapping.widgets.MapItem;
import ca.jalvanix.mapping.widgets.MapItemCursorAdapter;

import com.google.android.maps.GeoPoint;

public class CursorMapOverlay extends MapItemCursorAdapter {

	public CursorMapOverlay(Context context, int layout, Cursor c, String[] from, int[] to, int flags, String tagColumn) {
		super(context, layout, c, from, to, flags, tagColumn);
	}

	@Override
	public MapItem getMapItem(int index) {
		MapItem mapItem = null;

		Cursor cursor = getCursor();
		// Returns null when no cursor is set or the index is outside the cursor's rows;
		// moveToPosition also places the cursor for the reads below.
		if (cursor != null && cursor.moveToPosition(index)) {
			int idColumn = cursor.getColumnIndex("_id");
			int latitudeColumn = cursor.getColumnIndex("latitude");
			int longitudeColumn = cursor.getColumnIndex("longitude");

			int latitude = cursor.getInt(latitudeColumn);
			int longitude = cursor.getInt(longitudeColumn);
			// Integer.MIN_VALUE marks a missing coordinate.
			GeoPoint geoPoint = null;
			if (latitude != Integer.MIN_VALUE
					&& longitude != Integer.MIN_VALUE) {
				geoPoint = new GeoPoint(latitude, longitude);
			}

			// A row with a missing coordinate still gives a MapItem, but its GeoPoint is null, so
			// callers must handle that case.
			mapItem = new MapItem(geoPoint, cursor.getLong(idColumn));
		}

		return mapItem;

	}

}
