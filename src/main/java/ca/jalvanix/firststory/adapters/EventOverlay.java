/*
 * Map layer that draws one marker for each cursor row with latitude, longitude and startdate
 * columns, and reports taps to a listener as MapItems. createItem builds a row's marker and uses
 * the event drawable when the row has a positive start date. onTap turns the tapped row into a
 * MapItem through getMapItem. The cursor and listener fields come from the ItemizedOverlay base.
 */
package ca.jalvanix.firststory.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import ca.jalvanix.firststory.R;
import ca.jalvanix.mapping.widgets.ItemizedOverlay;
import ca.jalvanix.mapping.widgets.MapItem;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class EventOverlay extends ItemizedOverlay {

	/**
	 * Kept so createItem can load the event drawable from resources.
	 */
	private Context context;

	public EventOverlay(Context context, Drawable marker, Cursor cursor) {
		super(marker, cursor);
		this.context = context;
	}

	public MapItem getMapItem(int index) {
		MapItem mapItem = null;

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

			mapItem = new MapItem(geoPoint, cursor.getLong(idColumn));
		}

		return mapItem;

	}

	@Override
	protected OverlayItem createItem(int index) {
		// Returns null when the index is past the last row, as well as for rows with a missing
		// coordinate.
		OverlayItem item = null;
		if (cursor.moveToPosition(index)) {
			int latitudeColumn = cursor.getColumnIndex("latitude");
			int longitudeColumn = cursor.getColumnIndex("longitude");
			int startDateColumn = cursor.getColumnIndex("startdate");

			// A row with a missing coordinate (Integer.MIN_VALUE) gets no marker.
			if (cursor.getInt(latitudeColumn) == Integer.MIN_VALUE
					|| cursor.getInt(longitudeColumn) == Integer.MIN_VALUE) {
				return null;
			}
			GeoPoint geoPoint = new GeoPoint(cursor.getInt(latitudeColumn),
					cursor.getInt(longitudeColumn));
			item = new OverlayItem(geoPoint, "item", null);

			// Rows with a positive start date get the event drawable, anchored with
			// boundCenterBottom; other rows keep the overlay's default marker.
			if (cursor.getLong(startDateColumn) > 0) {
				item.setMarker(boundCenterBottom(context.getResources()
						.getDrawable(R.drawable.event)));
			}
		}

		return item;
	}

	@Override
	protected boolean onTap(int index) {

		// The tap is consumed (true) only when the row exists and a listener is set; otherwise
		// false passes it on to other handlers.
		if (cursor.moveToPosition(index) && listener != null) {
			MapItem mapItem = getMapItem(index);
			listener.onMapItemTapped(mapItem);

			return true;
		}

		return false;
	}

}
