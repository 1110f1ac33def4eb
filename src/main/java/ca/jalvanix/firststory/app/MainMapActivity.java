/*
 * Map screen that shows entries inside the visible region, both as map points and as a list sorted
 * by name. Loader 0 fills the point overlay with a box 3.2 spans wide, and loader 1 fills the list
 * with exactly the visible span. A region change or a tag-selection result restarts both loaders.
 * The map center and zoom are saved on pause and restored on resume. A shake starts the update
 * service, and follow-user mode is switched by the menu and turned off by dragging the map.
 */
package ca.jalvanix.firststory.app;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.adapters.CursorMapOverlay;
import ca.jalvanix.firststory.adapters.EventOverlay;
import ca.jalvanix.firststory.data.EntryUris;
import ca.jalvanix.firststory.service.UpdateService;
import ca.jalvanix.mapping.event.MapChangeEvent;
import ca.jalvanix.mapping.ui.EntryListFragment;
import ca.jalvanix.mapping.ui.OnCreateListAdapterListener;
import ca.jalvanix.mapping.ui.OnMapItemSelectedListener;
import ca.jalvanix.mapping.ui.OnMapViewReadyListener;
import ca.jalvanix.mapping.view.MapView;
import ca.jalvanix.mapping.view.OnMapChangeEventListener;
import ca.jalvanix.mapping.widgets.ItemizedOverlay;
import ca.jalvanix.mapping.widgets.MapItem;
import ca.jalvanix.mapping.widgets.MapItemListener;
import ca.jalvanix.mapping.widgets.MapTouchListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.shake.detector.ShakeDetector;
import com.shake.detector.ShakeListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class MainMapActivity extends BaseMapActivity implements LoaderManager.LoaderCallbacks, OnCreateListAdapterListener, OnMapItemSelectedListener, OnMapViewReadyListener, OnMapChangeEventListener,MapItemListener, MapTouchListener, ShakeListener{
	protected ItemizedOverlay pointOverlay;
	private EntryListFragment entryListFragment;
	/**
	 * Latest visible region; configureMapView sets it first and onMapChanged replaces it, and
	 * buildQueryArgs reads it.
	 */
	private MapChangeEvent mapRegion;
	private boolean followUser;
	private CursorMapOverlay listAdapter;
	private ShakeDetector detector;
	/**
	 * Shared with SearchQueryProvider, so list filtering returns the same columns.
	 */
	static final String[] MAP_COLUMNS = new String[]{"_id","name","latitude","longitude","startdate"};

	/**
	 * Returns five strings, in the order of the query placeholders: min and max latitude, min and
	 * max longitude, then the current time. Each half-width is span times factor; e.g. center
	 * latitude 43600000, span 20000 and factor 0.5 give 43590000 to 43610000. So 0.5 covers
	 * exactly the visible span and 1.6 covers 3.2 spans.
	 */
	List buildQueryArgs(double factor){
		GeoPoint center = null;
		if (mapRegion != null){
			center = mapRegion.getCenter(); 
		}
		int latitudeHalfWidth = (int)(mapRegion.getSpanLatitude() * factor);
		int longitudeHalfWidth = (int)(mapRegion.getSpanLongitude() * factor);
		List args = new ArrayList();
		args.add(String.valueOf(center.getLatitudeE6()-latitudeHalfWidth));
		args.add(String.valueOf(center.getLatitudeE6()+latitudeHalfWidth));
		args.add(String.valueOf(center.getLongitudeE6()-longitudeHalfWidth));
		args.add(String.valueOf(center.getLongitudeE6()+longitudeHalfWidth));

		// Current time in milliseconds, compared with enddate to drop entries that have ended.
		long time = Calendar.getInstance().getTimeInMillis();
		args.add(String.valueOf(time));
		return args;
	}

	@SuppressLint("NewApi")
	private void toggleFollowUser(){
		// Flips the flag, applies it to the location overlay and invalidates the menu so
		// onCreateOptionsMenu redraws the GPS icon.
		followUser = !followUser;
		getLocationOverlay().setFollowing(followUser);
		invalidateOptionsMenu();
	}

	@Override
	public void onShake(){
		Log.d(".app.MainActivity","Shake detected! Updating map points");
		Intent intent = new Intent(this,UpdateService.class);
		// Passes the update URL from resources as the URL extra.
		intent.putExtra("URL", getString(R.string.update_url));
		startService(intent);
	}

	public void handleLoadFinished(Loader loader,Cursor result){
		// Id 0 is the map overlay and id 1 is the entry list, matching onCreateLoader.
		switch (loader.getId()){
		case 0:
			pointOverlay.swapCursor(result);
			getMapView().invalidate();
			break;
		case 1:
			// Clears any text filter, since the new cursor is unfiltered.
			if (entryListFragment != null)
				entryListFragment.clearFilter();
			if (listAdapter != null){
				listAdapter.swapCursor(result);
				ContentResolver resolver = getContentResolver();
				// Installed with each new list cursor, so typed filtering reuses the current
				// region through buildQueryArgs.
				SearchQueryProvider provider = new SearchQueryProvider(this, resolver);
				listAdapter.setFilterQueryProvider(provider);
			}
			break;
		}
	}

	@Override
	public void onMapTouch(MotionEvent event){
		// Dragging the map while following turns follow mode off, so the map stops snapping back
		// to the user.
		if (event.getAction() == MotionEvent.ACTION_MOVE && followUser){
			toggleFollowUser();
		}
	}

	@Override
	public void onMapChanged(MapChangeEvent mapChangeEvent){
		Log.d(".app.MainActivity",mapChangeEvent.toString());
		// Stored before the restarts, because onCreateLoader builds its bounds from this field.
		mapRegion = mapChangeEvent;
		//refresh map and list data
		LoaderManager manager = getSupportLoaderManager();
		manager.restartLoader(0,null,this);
		manager.restartLoader(1,null,this);
	}

	@Override
	public void onEntryListCreated(EntryListFragment entryListFragment){
		this.entryListFragment = entryListFragment;
		// The list shows each entry's name in a single-line row.
		listAdapter = new CursorMapOverlay(this,android.R.layout.simple_list_item_1, null, new String[]{"name"},new int[]{android.R.id.text1}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,"name");
		entryListFragment.setListAdapter(listAdapter);
		entryListFragment.setListener(this);
	}

	@Override
	protected void configureMapView(MapView mapView){
		Drawable point = getResources().getDrawable(R.drawable.point_of_interest);
		pointOverlay = new EventOverlay(this,point,null);
		pointOverlay.setMapItemListener(this);
		mapView.getOverlays().add(pointOverlay);
		// Seeds the region from the map view, so the first loads have bounds before any region
		// change arrives.
		mapRegion = new MapChangeEvent(mapView.getMapCenter(),mapView.getLatitudeSpan(),mapView.getLongitudeSpan(),mapView.getZoomLevel());
		LoaderManager manager = getSupportLoaderManager();
		manager.restartLoader(0,null,this);
		manager.restartLoader(1,null,this);
	}

	@Override
	public void onMapItemTapped(MapItem item){
		onMapItemSelected(item);
	}

	public boolean isFollowingUser(){
		return followUser;
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// Request 0 is TagSelectionActivity, started from the tag menu item; it returns OK only if
		// a tag was toggled.
		switch (requestCode){
		case 0:
			if (resultCode == RESULT_OK){
				Log.d(".app.MainActivity","tagselectionactivity ok");
				LoaderManager manager = getSupportLoaderManager();
				//refresh map and list data
				manager.restartLoader(0,null,this);
				manager.restartLoader(1,null,this);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		detector = new ShakeDetector(this);
		detector.start(sensorManager);
		//stop keyboard from showing up immediately
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		if (savedInstanceState != null){
			// Restores the flag written in onSaveInstanceState under the same key.
			followUser = savedInstanceState.getBoolean("focusonuser");
		}
		else {
			followUser = false;
		}
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onDestroy(){
		// A destroyed screen no longer starts updates on a shake.
		detector.stop();
		super.onDestroy();
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args){
		CursorLoader loader = null;
		
		switch (id){
		case 0:
			List argList = buildQueryArgs(1.6);
			// Keeps entries inside the box that either have no start date (the parser stores -1)
			// or have not yet ended; the overlay needs no sort order.
			loader = new CursorLoader(this,EntryUris.entriesUri, MAP_COLUMNS, "latitude between ? and ? and longitude between ? and ? and (startdate < 0 or enddate>= ?)", (String[])argList.toArray(new String[0]), null);
			break;
		case 1:
			Log.d(".app.MainActivity","loading list cursor");

			// The list uses the tighter 0.5 box, i.e. only the visible region, sorted by name.
			argList = buildQueryArgs(0.5);
			loader = new CursorLoader(this,EntryUris.entriesUri, MAP_COLUMNS, "latitude between ? and ? and longitude between ? and ? and (startdate < 0 or enddate>= ?)", (String[])argList.toArray(new String[0]), "name ASC");
		}
		// An id other than 0 or 1 returns null.
		return loader;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		MenuItem item = menu.findItem(R.id.menu_item_gps);
		// The icon shows the current follow state and is refreshed through invalidateOptionsMenu.
		if (isFollowingUser()){
			item.setIcon(R.drawable.ic_menu_gps_on);
		}
		else {
			item.setIcon(R.drawable.ic_menu_gps_off);
		}

		return true;
	}

	@Override
	public void onLoadFinished(Loader loader, Object result){
		handleLoadFinished(loader,(Cursor)result);
	}

	@Override
	public void onLoaderReset(Loader loader){
		switch (loader.getId()){
		case 0:
			pointOverlay.swapCursor(null);
			getMapView().invalidate();
			break;
		case 1:
			listAdapter.swapCursor(null);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean result = true;
		switch (item.getItemId()){
		case R.id.menu_item_tag_selection:
			startActivityForResult(new Intent(this,TagSelectionActivity.class),0);
			break;

		case R.id.menu_item_gps:
			toggleFollowUser();
			break;
		case R.id.menu_item_search:
			onSearchRequested();
			break;
		default:
			result =  super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onPause(){
		// Saves the center as E6 integers plus the zoom level, which onResume reads back.
		if (mapRegion != null){
			GeoPoint center = mapRegion.getCenter();
			Editor editor = getPreferences(MODE_PRIVATE).edit();
			editor.putInt("latitude",center.getLatitudeE6());
			editor.putInt("longitude",center.getLongitudeE6());
			editor.putInt("zoom", mapRegion.getZoomLevel());
			editor.commit();
		}
		super.onPause();
	}

	@Override
	protected void onResume(){
		super.onResume();
		MapView mapView = getMapView();
		if (mapView != null){
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			// These defaults apply until onPause has saved a position.
			int lat = prefs.getInt("latitude", 43656757);
			int lng = prefs.getInt("longitude", -79380512);
			int zoom = prefs.getInt("zoom",14);
			GeoPoint startPoint = new GeoPoint(lat, lng);
			MapController controller = mapView.getController();
			// Every resume moves the map to the saved center and zoom.
			controller.animateTo(startPoint);
			controller.setZoom(zoom);
			// hands the flag restored in onCreate to this map's location overlay
			getLocationOverlay().setFollowing(followUser);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState){
		// The key must match the one read in onCreate.
		savedInstanceState.putBoolean("focusonuser", isFollowingUser());
		super.onSaveInstanceState(savedInstanceState);
	}
}
