/*
 * Drives the search screen from the main screen's menu on phone and tablet: name search, the
 * events box with its date pickers, the keyboard search action, results opening the point screen,
 * rotation, clearing, and a tap on a map marker. store runs before each test and stores one tag
 * and five entries, four named with "Jazz" and three with time spans. search types a name, presses
 * the button and waits for the loader-backed list to reach the expected count; assertOpens checks
 * the started screen and the MapItem's id.
 */
package ca.jalvanix.firststory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ca.jalvanix.firststory.Fixtures;
import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.adapters.EventOverlay;
import ca.jalvanix.mapping.view.MapView;
import ca.jalvanix.mapping.widgets.MapItem;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;

import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private static long day(int month, int day) {
		// GregorianCalendar counts months from zero, so day(5, 10) is midnight, local time, on the
		// tenth of the sixth month.
		return new GregorianCalendar(2030, month, day).getTimeInMillis();
	}

	@Before
	public void store() {
		Fixtures.tag("music");
		// Adding 86399999 ms, one day less one millisecond, puts each end on the last millisecond
		// of its last day.
		Fixtures.entry(1, "Jazz Fest", 43.65, -79.38, day(5, 10), day(5, 12) + 86399999, "music");
		Fixtures.entry(2, "Jazz Night", 43.66, -79.39, day(4, 1), day(4, 1) + 86399999, "music");
		Fixtures.entry(3, "Jazz Bar", 43.64, -79.37, -1, -1, "music");
		Fixtures.entry(4, "Museum", 43.67, -79.36, -1, -1, "music");
		Fixtures.entry(5, "Jazz Season", 43.63, -79.35, day(5, 1), day(5, 30) + 86399999, "music");
	}

	/** Opens the search screen from the main screen's search menu item. */
	private static ActivityController<? extends Activity> openSearch(Class<? extends Activity> main,
			Class<? extends Activity> search) {
		Activity mainActivity = Robolectric.buildActivity(main).setup().get();
		shadowOf(mainActivity).clickMenuItem(R.id.menu_item_search);
		Intent intent = shadowOf(mainActivity).getNextStartedActivity();
		assertEquals(search.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(search, intent).setup();
	}

	private static ListView search(Activity activity, String name, int expected) {
		((EditText) activity.findViewById(R.id.input_search_text)).setText(name);
		activity.findViewById(R.id.button_search).performClick();
		ListView list = (ListView) activity.findViewById(R.id.list);
		Fixtures.await(() -> list.getAdapter().getCount() == expected);
		return list;
	}

	private static void assertOpens(Activity activity, Class<? extends Activity> mapup, long id) {
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(mapup.getName(), opened.getComponent().getClassName());
		MapItem item = opened.getParcelableExtra("ca.jalvanix.firststory.data._id");
		assertEquals(id, item.getId());
	}

	private static String secondLine(ListView list, int position) {
		TextView line = (TextView) list.getAdapter().getView(position, null, list)
				.findViewById(android.R.id.text2);
		// A hidden second line gives null, which is what rows without dates show.
		return line.getVisibility() == View.VISIBLE ? line.getText().toString() : null;
	}

	@Test
	public void phoneSearchByNameAndDates() {
		ActivityController<? extends Activity> controller = openSearch(
				ca.jalvanix.firststory.app.phone.MainActivity.class,
				ca.jalvanix.firststory.app.phone.SearchActivity.class);
		FragmentActivity activity = (FragmentActivity) controller.get();

		// An empty name without the events box starts no search.
		activity.findViewById(R.id.button_search).performClick();
		// No loader 0 means no query was started.
		assertNull(activity.getSupportLoaderManager().getLoader(0));

		// Four names contain "Jazz" and all four match the lower-case "jazz"; Museum is left out.
		ListView list = search(activity, "jazz", 4);
		// The first row's dates come out in month/day/year form as "From … to …"; the third row
		// has no dates, so its second line is hidden.
		assertEquals("From 06/10/2030 to 06/12/2030", secondLine(list, 0));
		assertNull(secondLine(list, 2));

		TextView start = (TextView) activity.findViewById(R.id.input_date_start);
		TextView end = (TextView) activity.findViewById(R.id.input_date_end);
		// The date fields stay disabled until the events box is ticked.
		assertFalse(start.isEnabled());
		activity.findViewById(R.id.checkbox_event).performClick();
		assertTrue(start.isEnabled() && end.isEnabled());

		// The start date through its picker; the unset end date follows it.
		start.performClick();
		Fixtures.await(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity
				.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		// updateDate takes a zero-based month, so 5 is shown as 06 in the field.
		picker.updateDate(2030, 5, 10);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Fixtures.await(() -> start.length() > 0);
		assertEquals("06/10/2030", start.getText().toString());
		// The end date was unset, so it takes the picked start date.
		assertEquals("06/10/2030", end.getText().toString());

		// The keyboard's search action; the events on that day are left: one starting, one spanning it.
		((EditText) activity.findViewById(R.id.input_search_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Limited to that one day, Jazz Night (a day in the fifth month) and the two plain points
		// drop out; Jazz Fest starts on the day and Jazz Season spans it.
		Fixtures.await(() -> list.getAdapter().getCount() == 2);
		// Column 1 of the result cursor holds the name.
		assertEquals("Jazz Fest", ((Cursor) list.getAdapter().getItem(0)).getString(1));
		assertEquals("Jazz Season", ((Cursor) list.getAdapter().getItem(1)).getString(1));

		// Row 0 is clicked with id 1, the id of Jazz Fest, which the opened screen must receive.
		list.performItemClick(null, 0, 1);
		assertOpens(activity, ca.jalvanix.firststory.app.phone.MapupActivity.class, 1);

		// After rotation the last search runs again, and the open end date picker still sets the end date.
		end.performClick();
		// The end picker is left open across recreate, and its restored fragment must still set
		// the new activity's end field.
		controller.recreate();
		ListView restored = (ListView) controller.get().findViewById(R.id.list);
		Fixtures.await(() -> restored.getAdapter() != null && restored.getAdapter().getCount() == 2);
		picker = (DatePickerDialog) ((DialogFragment) ((FragmentActivity) controller.get())
				.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		picker.updateDate(2030, 5, 12);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView restoredEnd = (TextView) controller.get().findViewById(R.id.input_date_end);
		Fixtures.await(() -> "06/12/2030".equals(restoredEnd.getText().toString()));

		controller.get().findViewById(R.id.button_clear_text).performClick();
		assertEquals("", ((EditText) controller.get().findViewById(R.id.input_search_text)).getText().toString());
		// Clearing empties both the text field and the result list.
		assertEquals(0, restored.getAdapter().getCount());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletResultsOpenTheirPointFromListAndMap() {
		ca.jalvanix.firststory.app.tablet.SearchActivity activity =
				(ca.jalvanix.firststory.app.tablet.SearchActivity) openSearch(
						ca.jalvanix.firststory.app.tablet.MainActivity.class,
						ca.jalvanix.firststory.app.tablet.SearchActivity.class).get();
		// Stored after the screen opens but before the search; its Integer.MIN_VALUE coordinates
		// give it no place, so "fest" finds two results but overlay item 1 is null.
		Fixtures.entry(6, "Fest Online", Integer.MIN_VALUE / 1E6, Integer.MIN_VALUE / 1E6, -1, -1, "music");
		ListView list = search(activity, "fest", 2);
		list.performItemClick(null, 0, 1);
		assertOpens(activity, ca.jalvanix.firststory.app.tablet.MapupActivity.class, 1);
		// The result without a place gets no marker.
		ItemizedOverlay overlay = (ItemizedOverlay) activity.getMapView().getOverlays().stream()
				.filter(o -> o instanceof EventOverlay).findFirst().get();
		assertNull(overlay.getItem(1));

		// The result's marker: its bottom centre stands on the point, so tap just above it.
		MapView map = activity.getMapView();
		Point at = map.getProjection().toPixels(new GeoPoint(43650000, -79380000), null);
		// A down and an up at the same spot 10 ms apart make a tap, which must open the same
		// screen as the list click.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
		assertOpens(activity, ca.jalvanix.firststory.app.tablet.MapupActivity.class, 1);
	}
}
