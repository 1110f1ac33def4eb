/*
 * Shows one map item as a web page and, when the item has a location, a map marker and a
 * directions menu. onCreate takes the item from saved state or the launching intent. It then picks
 * a layout: fragments from the layout on tablets, a two-tab pager on phones, or a web-only layout
 * when there is no location. Finally it starts a loader for the item's row. The loaded row builds
 * the page URL and marks the item as an event. The loader and the web view can report in either
 * order, and whichever comes second loads the page. A shake starts the update service.
 */
package ca.jalvanix.firststory.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.webkit.WebView;

import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.adapters.TabPagerAdapter;
import ca.jalvanix.firststory.data.EntryUris;
import ca.jalvanix.firststory.service.UpdateService;
import ca.jalvanix.firststory.ui.ConfirmDialogFragment;
import ca.jalvanix.firststory.ui.ConfirmListener;
import ca.jalvanix.firststory.ui.WebFragment;
import ca.jalvanix.firststory.ui.WebViewListener;
import ca.jalvanix.mapping.activity.BaseMapActivity;
import ca.jalvanix.mapping.event.MapChangeEvent;
import ca.jalvanix.mapping.ui.MapFragment;
import ca.jalvanix.mapping.ui.OnMapViewReadyListener;
import ca.jalvanix.mapping.view.MapView;
import ca.jalvanix.mapping.view.MapViewPager;
import ca.jalvanix.mapping.widgets.LocationOverlay;
import ca.jalvanix.mapping.widgets.MapItem;
import ca.jalvanix.mapping.widgets.PointOverlay;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;
import com.shake.detector.ShakeDetector;
import com.shake.detector.ShakeListener;

import java.util.List;

public abstract class BaseMapupActivity extends BaseMapActivity implements
		ConfirmListener, WebViewListener, OnMapViewReadyListener,
		LoaderManager.LoaderCallbacks, ShakeListener {
	/**
	 * The item being shown. It is read in onCreate and saved in onSaveInstanceState under the same
	 * key, so it survives recreation.
	 */
	protected MapItem mapItem;
	/**
	 * The item's position in integer microdegrees. configureMapView does nothing while it is null.
	 */
	protected GeoPoint location;
	/**
	 * Stays null until the row loads, which is how onWebViewCreated knows whether to load the page
	 * yet.
	 */
	protected String url;
	protected WebFragment webFragment;

	/**
	 * Columns read back from the item's row; onDataLoaded looks up url and startdate by name.
	 */
	private static final String[] loaderColumns = { "latitude",
			"longitude", "url", "startdate" };

	/*********************
	 * Tablet code
	 ***********************/

	private boolean isTablet;

	/********************** Phone version code **********************/
	private TabPagerAdapter tabAdapter = null;
	/**
	 * Set only on the phone layout with a location and null otherwise, which onOptionsItemSelected
	 * checks before switching tabs.
	 */
	private ActionBar actionBar = null;
	/**
	 * True when the row's start date is positive; it picks the event marker over the
	 * point-of-interest marker.
	 */
	private boolean isEvent;
	private ShakeDetector detector;

	/* Methods call by OnClickListeners declared by adopting interfaces */

	private void navigateToLocation() {
		// Microdegrees to degrees: 45500000 becomes 45.5.
		double latitude = location.getLatitudeE6() / 1E6;
		double longitude = location.getLongitudeE6() / 1E6;
		// Hands the coordinates to an external navigation app; on a device without one nothing
		// opens.
		Intent navigationIntent = new Intent("android.intent.action.VIEW",
				Uri.parse("google.navigation:ll=" + latitude + ","
						+ longitude));
		try {
			startActivity(navigationIntent);
		} catch (ActivityNotFoundException e) {
			Log.d("MapupActivity", "No navigation app found");
		}
	}

	@Override
	public void onNegative(DialogInterface dialog) {
		dialog.dismiss();
		// Declining also clears the don't-ask-again preference, so the dialog keeps appearing.
		onShowAgainChanged(false);
	}

	@Override
	public void onPositive(DialogInterface dialog) {
		dialog.dismiss();
		navigateToLocation();

	}

	@Override
	public void onShowAgainChanged(boolean state) {
		// Private to this activity; onOptionsItemSelected reads the same key to skip the
		// confirmation dialog, and apply writes in the background.
		SharedPreferences dialogPref = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = dialogPref.edit();
		editor.putBoolean("dont_ask_again", state);
		editor.apply();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and any setContentView, since window features cannot be
		// added once content is set.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);

		super.onCreate(savedInstanceState);

		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		detector = new ShakeDetector(this);
		// Runs from here until onDestroy, including while the activity is paused.
		detector.start(sensorManager);

		/* Get item by EntryUri string */
		if (savedInstanceState != null) {
			// Saved state takes precedence over the intent, so a recreated activity keeps the item
			// it last showed. MainActivity and SearchActivity put the item under this same key.
			mapItem = savedInstanceState.getParcelable("ca.jalvanix.firststory.data._id");
			location = mapItem.getGeoPoint();
		} else {
			mapItem = getIntent().getParcelableExtra("ca.jalvanix.firststory.data._id");
			location = mapItem.getGeoPoint();
		}

		// A resource boolean chosen by resource qualifiers; it decides between the fragment layout
		// and the tabbed pager.
		isTablet = getResources().getBoolean(R.bool.is_tablet);

		if (mapItem.hasLocation()) {
			setContentView(R.layout.activity_mapup);
			
			if (isTablet) {
				webFragment = (WebFragment) getSupportFragmentManager()
						.findFragmentById(R.id.fragment_web);
			} else {
				MapViewPager pager = (MapViewPager) findViewById(R.id.pager);
				// Keeps both tab pages alive, so switching tabs does not rebuild the web view or
				// the map.
				pager.setOffscreenPageLimit(2);

				actionBar = getSupportActionBar();
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				tabAdapter = new TabPagerAdapter(this,
						getSupportFragmentManager(), getSupportActionBar(),
						pager);
				webFragment = new WebFragment();
				tabAdapter
						.addTab(actionBar.newTab().setText("Mapup"), webFragment);
				// The map is tab index 1, which is the index onOptionsItemSelected selects.
				tabAdapter.addTab(actionBar.newTab().setText("Location"),
						new MapFragment());
			}
		} else {
			// Without a location there is no map, and onCreateOptionsMenu adds no menu.
			setContentView(R.layout.activity_mapup_nomap);
			webFragment = (WebFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_web);
		}
		// Loader id 0 with no arguments; onCreateLoader uses neither and queries only the item's
		// row.
		getSupportLoaderManager().initLoader(0, null, this);

	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The row URI is the entries URI with the item id appended, so id 42 gives the entries
		// path followed by /42.
		Uri itemUri = EntryUris.entriesUri.buildUpon()
				.appendPath(String.valueOf(mapItem.getId())).build();
		CursorLoader itemCursorLoader = new CursorLoader(this, itemUri,
				loaderColumns, null, null, null);
		return itemCursorLoader;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Directions and place actions need a location, so without one the menu stays empty.
		if(mapItem.hasLocation()){

			MenuInflater inflater = getSupportMenuInflater();
			inflater.inflate(R.menu.activity_mapup, menu);
		}
		return true;
	}

	public void onDataLoaded(Loader entryLoader, Cursor entryCursor) {
		// An empty cursor leaves url null, so the page never loads.
		if (entryCursor.moveToFirst()) {
			int urlIndex = entryCursor.getColumnIndex("url");
			long start = entryCursor.getLong(entryCursor
					.getColumnIndex("startdate"));

			isEvent = (start > 0);
			
			
			int width = getWindowManager().getDefaultDisplay().getWidth();
			// Images are capped at 40% of the screen width: a 720-pixel display gives 288.
			int maxImg = (int) (width / 2.5);
			
			Log.d("MapupActivity", "width: " + width + " maxImg: " + maxImg);
			// The size limits are appended with '&', so the stored URL must already carry a query
			// string.
			url = entryCursor.getString(urlIndex) + "&imgMaxW=" + maxImg + "&maxImg=" + maxImg;

			MapView mapView = getMapView();
			// Redraws the marker now that isEvent is known. If the map is not ready yet, this step
			// is skipped.
			if (mapView != null)
				configureMapView(mapView);
			// If the web view does not exist yet, onWebViewCreated loads url when it arrives.
			if (webView != null) {
				Log.d("MapupActivity", "onLoadFinished loading url: " + url);
				webView.loadUrl(url);
			}
		}
	}

	@Override
	public void onLoadFinished(Loader entryLoader, Object entryData) {
		onDataLoaded(entryLoader, (Cursor) entryData);
	}

	@Override
	public void onLoaderReset(Loader entryLoader) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the two handled items; only other items defer to the superclass.
		boolean superValue = true;

		switch (item.getItemId()) {
		case R.id.menu_item_directions:
			SharedPreferences dialogPref = getPreferences(Context.MODE_PRIVATE);
			// A stored true skips the dialog and navigates straight away.
			if (dialogPref.getBoolean("dont_ask_again", false)) {
				navigateToLocation();
			} else {
				ConfirmDialogFragment navDialog = ConfirmDialogFragment
						.newInstance(R.string.title_alert_navigation,
								R.string.message_alert_navigation, this);
				navDialog.show(getSupportFragmentManager(), "dialog");
			}
			break;
		case R.id.menu_item_place:
			// On phones the map tab is selected first so the animation is visible; tablets show
			// the map alongside.
			if (!isTablet && actionBar != null){
				actionBar.selectTab(actionBar.getTabAt(1));
			}
			getMapView().getController().animateTo(location);
			break;
		default:
			superValue = super.onOptionsItemSelected(item);
			break;
		}
		return superValue;
	}

	@Override
	protected void onPause() {
		// Location and compass updates stop while paused and restart in onResume.
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
			myLocationOverlay.disableCompass();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (myLocationOverlay != null) {
			myLocationOverlay.enableMyLocation();
			myLocationOverlay.enableCompass();
		}
	}

	@Override
	protected void onDestroy() {
		// A destroyed screen no longer starts updates on a shake.
		detector.stop();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Same key that onCreate reads back.
		outState.putParcelable("ca.jalvanix.firststory.data._id", mapItem);
	}

	/**
	 * Kept so the next configureMapView can remove the old marker layer instead of stacking
	 * another one.
	 */
	private PointOverlay overlay;
	private LocationOverlay myLocationOverlay;

	@Override
	protected void configureMapView(MapView mapView) {
		if (location != null) {
			mapView.getController().animateTo(location);
			List<Overlay> overlays = mapView.getOverlays();
			// Removing the previous overlay first means repeated calls, such as map setup and then
			// data arrival, leave one marker.
			overlays.remove(overlay);
			Drawable pointMarker = null;
			if (isEvent) {
				pointMarker = getResources().getDrawable(R.drawable.event);
			} else {
				pointMarker = getResources().getDrawable(
						R.drawable.point_of_interest);
			}

			overlay = new PointOverlay(
					pointMarker);
			// The single point is the item's location, with an empty title.
			overlay.addPoint(location, "");
			overlays.add(overlay);
		}

	}

	/**
	 * Set once the web fragment reports its view; null until then.
	 */
	private WebView webView;
	
	@Override
	public void onWebViewCreated(WebView view) {
		webView = view;
		// Loads only if the row has already arrived; otherwise onDataLoaded loads the page later.
		if (url != null){
			Log.d("MapupActivity","onWebViewReady loading url: " + url);
			webView.loadUrl(url);
		}
	}

	@Override
	public void onAlertDismissed() {
		// Dismissing the alert is treated like declining: the don't-ask-again choice is cleared.
		onShowAgainChanged(false);
		
	}

	@Override
	public void onMapChanged(MapChangeEvent changeEvent) {
	}

	@Override
	public void onShake() {
		// The update service gets its source from the configured update URL, under the "URL"
		// extra.
		Intent intent = new Intent(this, UpdateService.class);
		intent.putExtra("URL", getString(R.string.update_url));
		startService(intent);
	}
}
