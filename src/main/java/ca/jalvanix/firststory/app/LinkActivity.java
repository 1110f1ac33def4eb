/*
 * Opens an entry from a data URI: it reads the ID query parameter, looks up that entry's stored
 * coordinates and passes them as a MapItem to the tablet or phone map activity, then finishes
 * itself.
 */
package ca.jalvanix.firststory.app;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.data.EntryUris;
import ca.jalvanix.mapping.widgets.MapItem;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.maps.GeoPoint;

public class LinkActivity extends SherlockActivity{
	/**
	 * Only the coordinates are needed to build the MapItem.
	 */
	private static final String[] COORDINATE_COLUMNS = {"latitude", "longitude"};

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// Without a data URI nothing is started and the activity stays open.
		if (uri != null){
			String pointId = uri.getQueryParameter("ID");
			// The ID is used as-is as the final path segment of the entry URI.
			Uri entryUri = EntryUris.entriesUri.buildUpon().appendEncodedPath(pointId).build();
			ContentResolver resolver = getContentResolver();
			Cursor c = resolver.query(entryUri, COORDINATE_COLUMNS, null, null, null);
			MapItem item = null;
			// If no row matches, item stays null and no page is started.
			if (c != null && c.moveToFirst()){
				long id = Long.valueOf(pointId);
				int latitude = c.getInt(c.getColumnIndex("latitude"));
				int longitude = c.getInt(c.getColumnIndex("longitude"));
				GeoPoint geoPoint = null;
				// Integer.MIN_VALUE is the value the parser stores for a missing coordinate, so
				// such an entry gets a null GeoPoint.
				if (latitude != Integer.MIN_VALUE && longitude != Integer.MIN_VALUE){
					geoPoint = new GeoPoint(latitude,longitude);
				}
				item = new MapItem(geoPoint,id);
			}
			if (c != null){
				c.close();
			}
			Intent mapupIntent;
			if (getResources().getBoolean(R.bool.is_tablet)){
				mapupIntent = new Intent(this,ca.jalvanix.firststory.app.tablet.MapupActivity.class);
			}
			else {
				mapupIntent = new Intent(this,ca.jalvanix.firststory.app.phone.MapupActivity.class);
			}
			mapupIntent.putExtra("ca.jalvanix.firststory.data._id", item);
			if (item != null){
				startActivity(mapupIntent);
			}
			// Finishing keeps this forwarding screen out of the back stack.
			finish();
		}
	}
}
