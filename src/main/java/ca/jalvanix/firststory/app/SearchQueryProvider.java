/*
 * Filters the entry list by text typed into the list. It runs the list's region and date query
 * with the tighter 0.5 box and adds a name LIKE condition, with results sorted by name.
 */
package ca.jalvanix.firststory.app;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;
import android.widget.FilterQueryProvider;

import ca.jalvanix.firststory.data.EntryUris;

import java.util.Iterator;
import java.util.List;

class SearchQueryProvider implements FilterQueryProvider{
	private final ContentResolver resolver;
	final MainMapActivity owner;

	SearchQueryProvider(MainMapActivity owner,ContentResolver resolver){
		this.owner = owner;
		this.resolver = resolver;
	}

	@Override
	public Cursor runQuery(CharSequence constraint){
		List argList = owner.buildQueryArgs(0.5);
		// Appended sixth, after the five bounds and time values, to match the placeholder order;
		// e.g. "park" becomes "%park%", and any % or _ the user types acts as an SQL LIKE
		// wildcard.
		argList.add("%"+ constraint.toString() +"%");
		// Logs every query argument for debugging.
		for (Iterator it=argList.iterator(); it.hasNext();){
			String token = (String) it.next();
			Log.d(".app.MainActivity","token: " + token);
		}
		return resolver.query(EntryUris.entriesUri, MainMapActivity.MAP_COLUMNS, "latitude between ? and ? and longitude between ? and ? and (startdate < 0 or enddate>= ?) and name like ?", (String[])argList.toArray(new String[0]), "name ASC");
	}
}
