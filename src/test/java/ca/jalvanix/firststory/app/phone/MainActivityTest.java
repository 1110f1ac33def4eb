/*
 * Robolectric tests of the phone main screen, which shows stored entries both in a list and as
 * markers on a map. Before each test, one tag and four entries are stored and the screen is built.
 * The test keeps the screen's map view and the map's first overlay, and waits until two rows are
 * listed. The tests then drive the screen through list clicks, the filter field, map touches sent
 * with touch(), menu items and simulated locations. They poll with await because loading does not
 * finish within the calls that start it.
 */
package ca.jalvanix.firststory.app.phone;

import static ca.jalvanix.firststory.Fixtures.await;
import static ca.jalvanix.firststory.Fixtures.entry;
import static ca.jalvanix.firststory.Fixtures.tag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import ca.jalvanix.firststory.R;
import ca.jalvanix.mapping.view.MapView;
import ca.jalvanix.mapping.view.MapViewPager;
import ca.jalvanix.mapping.widgets.ItemizedOverlay;
import ca.jalvanix.mapping.widgets.MapItem;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept to pause, stop, destroy or recreate the screen; after recreate, activity and map must
	 * be read again from it.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MapView map;
	private ItemizedOverlay points;

	@Before
	public void start() {
		tag("1");
		entry(1, "Zeta Hall", 43.6567, -79.3805, -1, -1, "1 ");
		entry(2, "Alpha Market", 43.6540, -79.3800, 1000, Long.MAX_VALUE / 2, "1 ");
		entry(3, "East Cafe", 43.6567, -79.3605, -1, -1, "1 ");
		entry(4, "Far Away", 45.0, -75.0, -1, -1, "1 ");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		map = activity.getMapView();
		points = (ItemizedOverlay) map.getOverlays().get(0);
		// Only Zeta Hall and Alpha Market fall inside the first view; East Cafe, 0.02 degrees
		// further east, and Far Away stay out.
		await(() -> names().size() == 2);
	}

	private ListView list() {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list().getAdapter();
		// An absent adapter gives an empty list instead of a failure, so polls can start before
		// loading ends.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((android.database.Cursor) adapter.getItem(i)).getString(1));
		}
		return names;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state; dispatching through the map
		// lets it and its overlays see the event as if from a finger.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private MapItem opened() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapupActivity.class.getName(), intent.getComponent().getClassName());
		// The point travels as a MapItem parcelable under the _id key.
		return intent.getParcelableExtra("ca.jalvanix.firststory.data._id");
	}

	@Test
	public void mapAndListFollowTheRegion() {
		// Rows come sorted by name, not by id: Alpha Market, id 2, comes before Zeta Hall, id 1.
		assertEquals(List.of("Alpha Market", "Zeta Hall"), names());
		await(() -> points.size() == 3);
		int events = 0;
		for (int i = 0; i < points.size(); i++) {
			events += points.getItem(i).getMarker(0) != null ? 1 : 0;
		}
		// Of the three markers, exactly one has its own drawable at state 0; the others leave it
		// null.
		assertEquals(1, events);

		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
		assertEquals(1, ((MapViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

		// a drag to the left moves the map east, over East Cafe
		touch(MotionEvent.ACTION_DOWN, 250, 100);
		// The finger moves 150 pixels left, so the map pans east and East Cafe joins the list.
		touch(MotionEvent.ACTION_MOVE, 100, 100);
		touch(MotionEvent.ACTION_UP, 100, 100);
		await(() -> names().size() == 3);

		// GeoPoint takes microdegrees: 45000000 is 45.0 degrees north, matching Far Away.
		GeoPoint far = new GeoPoint(45000000, -75000000);
		map.getController().animateTo(far);
		await(() -> names().equals(List.of("Far Away")) && points.size() == 1);

		controller.pause().stop().destroy();
		// A fresh build gets no saved instance state, so the centre must come back from storage
		// that outlives the destroyed screen; no step zooms, so 14 is the level the first screen
		// had.
		MapView restored = Robolectric.buildActivity(MainActivity.class).setup().get().getMapView();
		assertEquals(far.getLatitudeE6(), restored.getMapCenter().getLatitudeE6());
		assertEquals(far.getLongitudeE6(), restored.getMapCenter().getLongitudeE6());
		assertEquals(14, restored.getZoomLevel());
	}

	@Test
	public void filterNarrowsTheListAndClearEmptiesIt() {
		EditText filter = (EditText) activity.findViewById(R.id.input_filter_text);
		// Lowercase "alp" still matches Alpha Market, so the filter ignores case.
		filter.setText("alp");
		await(() -> names().equals(List.of("Alpha Market")));
		activity.findViewById(R.id.button_clear_text).performClick();
		assertEquals("", filter.getText().toString());
		await(() -> names().size() == 2);
	}

	@Test
	public void listRowAndMarkerOpenTheirPoint() {
		ListView list = list();
		// Row 0 is Alpha Market, whose latitude of 43.654 arrives as 43654000 microdegrees.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		MapItem item = opened();
		assertEquals(2, item.getId());
		assertEquals(43654000, item.getGeoPoint().getLatitudeE6());

		await(() -> points.size() == 3);
		Point at = map.getProjection().toPixels(new GeoPoint(43656700, -79380500), null);
		// The tap lands 5 pixels above Zeta Hall's point, on its marker, with no move between down
		// and up, so it counts as a tap rather than a drag.
		touch(MotionEvent.ACTION_DOWN, at.x, at.y - 5);
		touch(MotionEvent.ACTION_UP, at.x, at.y - 5);
		assertEquals(1, opened().getId());
	}

	@Test
	public void followMeMovesWithTheUserUntilTheMapIsDragged() {
		shadowOf(activity).clickMenuItem(R.id.menu_item_gps);
		assertTrue(activity.isFollowingUser());
		assertEquals(R.drawable.ic_menu_gps_on, gpsIcon());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(43.7);
		here.setLongitude(-79.4);
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(here);
		// A fix at 43.7 degrees must bring the map centre to 43700000 microdegrees.
		await(() -> map.getMapCenter().getLatitudeE6() == 43700000);

		// after rotation the new map still follows
		controller.recreate();
		activity = controller.get();
		map = activity.getMapView();
		// The new screen brings following back, as its icon shows, before any new fix arrives.
		assertEquals(R.drawable.ic_menu_gps_on, gpsIcon());
		here.setLatitude(43.8);
		locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(here);
		await(() -> map.getMapCenter().getLatitudeE6() == 43800000);

		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// A 50 pixel diagonal drag is the user moving the map, which switches following off and
		// the icon with it.
		touch(MotionEvent.ACTION_MOVE, 150, 150);
		assertFalse(activity.isFollowingUser());
		assertEquals(R.drawable.ic_menu_gps_off, gpsIcon());
	}

	private int gpsIcon() {
		// as the window builds the options menu after invalidateOptionsMenu
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Gives the resource the icon drawable was made from, so it compares with R.drawable ids.
		return shadowOf(menu.findItem(R.id.menu_item_gps).getIcon()).getCreatedFromResId();
	}
}
