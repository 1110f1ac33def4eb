/*
 * Tablet search screen that shows results both in a SearchFragment panel and as markers on an
 * EventOverlay. Each loaded cursor is handed to the overlay. Clearing the search or resetting the
 * loader hands it null instead, and each change is followed by a map redraw. Tapping a marker and
 * choosing a result both open MapupActivity with the MapItem as an extra.
 */
package ca.jalvanix.firststory.app.tablet;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;

import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.adapters.EventOverlay;
import ca.jalvanix.firststory.app.BaseSearchActivity;
import ca.jalvanix.firststory.ui.SearchFragment;
import ca.jalvanix.mapping.ui.OnMapViewReadyListener;
import ca.jalvanix.mapping.view.MapView;
import ca.jalvanix.mapping.widgets.ItemizedOverlay;
import ca.jalvanix.mapping.widgets.MapItem;
import ca.jalvanix.mapping.widgets.MapItemListener;

public class SearchActivity extends BaseSearchActivity implements
		OnMapViewReadyListener, MapItemListener {

	private MapView mapView;
	/**
	 * Set in configureMapView and used without null checks by the data callbacks, so the map must
	 * be configured before results arrive.
	 */
	private ItemizedOverlay overlay;

	@Override
	public void onSearchCleared() {
		super.onSearchCleared();
		overlay.swapCursor(null);
		mapView.invalidate();
	}

	@Override
	public void onDataLoaded(Loader loader, Cursor data) {
		super.onDataLoaded(loader, data);
		overlay.swapCursor(data);
		// invalidate forces a redraw, so markers for the new cursor appear at once.
		mapView.invalidate();
	}

	@Override
	protected void configureMapView(MapView mapView) {
		this.mapView = mapView;
		Drawable drawable = getResources().getDrawable(
				R.drawable.point_of_interest);
		// The overlay starts with no cursor and is filled by onDataLoaded.
		overlay = new EventOverlay(this, drawable, null);
		overlay.setMapItemListener(this);
		mapView.getOverlays().add(overlay);
	}

	@Override
	public void onMapItemTapped(MapItem mapItem) {
		onResultSelected(mapItem);
	}

	@Override
	public void onResultSelected(MapItem mapItem) {
		Intent intent = new Intent(this, MapupActivity.class);
		intent.putExtra("ca.jalvanix.firststory.data._id", mapItem);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// searchFragment is a base-class field; it is looked up after setContentView because the
		// fragment is declared in that layout.
		searchFragment = (SearchFragment) getSupportFragmentManager()
				.findFragmentById(R.id.search_panel);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		super.onLoaderReset(loader);
		// Dropping the cursor here stops the overlay from reading a cursor the loader is
		// releasing.
		overlay.swapCursor(null);
		mapView.invalidate();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
