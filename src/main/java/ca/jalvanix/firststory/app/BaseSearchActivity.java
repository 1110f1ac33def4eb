/*
 * Turns search arguments into a filtered query on the entries URI and hands each loaded cursor to
 * searchFragment. A null cursor goes to searchFragment on reset or clear, which empties the
 * results. Subclasses must assign searchFragment before any load result or clear arrives.
 */
package ca.jalvanix.firststory.app;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import ca.jalvanix.firststory.data.EntryUris;
import ca.jalvanix.firststory.ui.SearchFragment;
import ca.jalvanix.firststory.ui.SearchListener;
import ca.jalvanix.mapping.event.MapChangeEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchActivity extends BaseMapActivity implements
		SearchListener, LoaderManager.LoaderCallbacks{

	/**
	 * Assigned by the subclass; every loader callback and onSearchCleared use it.
	 */
	protected SearchFragment searchFragment;

	private static final String[] loaderColumns = { "_id", "name",
		"latitude", "longitude", "startdate", "enddate"};

	public void onDataLoaded(Loader loader, Cursor cursor){
		searchFragment.updateCursor(cursor);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Loader loader = null;

		switch (id) {
		case 0:
			// Without arguments no loader is built, and null is returned.
			if (args != null) {
				String search_text = null;
				String[] query = null;
				String whereClause = "name like ?";
				
				List<String> whereParams = new ArrayList<String>();
				
				// Wraps the text in wildcards for a substring match: "park" becomes "%park%".
				search_text = "%"
						+ args.getCharSequence("search_text").toString()
						+ "%";
				whereParams.add(search_text);
				
				if(args.getBoolean("event_search")){
					// Matches every event that overlaps the range: it starts on or before the
					// range's end and ends on or after its start.
					whereClause = whereClause + " and startdate <= ? and enddate >= ?";
					long startDate = args.getLong("start_date");
					// extend to the last millisecond of the end day
					long endDate = args.getLong("end_date") + (1000*60*60*24) -1;
					// The values must follow the order of the placeholders: the end date for
					// startdate <= ?, then the start date for enddate >= ?.
					whereParams.add(String.valueOf(endDate));
					whereParams.add(String.valueOf(startDate));
				}
				
				query = whereParams.toArray(new String[0]);

				String sortOrder = null;

				loader = new CursorLoader(this, EntryUris.entriesUri, loaderColumns,
						whereClause, query, sortOrder);
			}
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object dataObj) {
		Cursor data = (Cursor) dataObj;
		onDataLoaded(loader, data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// A null cursor empties the fragment's results.
		searchFragment.updateCursor(null);
	}
	
	@Override
	public void onMapChanged(MapChangeEvent event) {

	}
	@Override
	public void onSearchCleared() {
		searchFragment.updateCursor(null);
	}
	
}
