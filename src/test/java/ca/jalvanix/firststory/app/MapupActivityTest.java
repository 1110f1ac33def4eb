/*
 * Runs the point screen on phone and tablet and checks its tabs, map marker, menu, directions
 * dialog, web page loading, full-screen video and pause and resume. open builds the screen with a
 * MapItem extra, idles the main looper until the WebView has loaded a page, and checks that the
 * page address carries the width limits; every test starts from it. assertMarker reads the last
 * overlay's private default marker by reflection to learn which drawable it was made from. Each
 * test stores its entry through Fixtures first, so the screen's loader finds it.
 */
package ca.jalvanix.firststory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import ca.jalvanix.firststory.Fixtures;
import ca.jalvanix.firststory.R;
import ca.jalvanix.mapping.view.MapView;
import ca.jalvanix.mapping.widgets.MapItem;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MapupActivityTest {
	/**
	 * The fixture's 43.5, -80.25 in microdegrees, so its toString matches what the map and overlay
	 * report.
	 */
	private static final GeoPoint HALL = new GeoPoint(43500000, -80250000);

	private static <T extends BaseMapupActivity> T open(Class<T> type, long id, GeoPoint point) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra("ca.jalvanix.firststory.data._id", new MapItem(point, id));
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// The page loads after the support loader's background query, so the test waits rather
		// than checking right after setup.
		Fixtures.await(() -> loaded(activity) != null);
		// The limit is the display width divided by 2.5 and truncated; a 480 px wide display gives
		// 192 for both imgMaxW and maxImg.
		int max = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() / 2.5);
		assertEquals("http://127.0.0.1:8765/point.html?ID=" + id + "&imgMaxW=" + max + "&maxImg=" + max, loaded(activity));
		return activity;
	}

	private static String loaded(BaseMapupActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static Menu menu(BaseMapupActivity activity) {
		// A fresh RoboMenu filled through onCreatePanelMenu counts just the items the activity
		// adds to the options panel.
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	/** The map shows the point with the given marker (the stand-in keeps it as its default marker). */
	private static void assertMarker(MapView map, int marker) throws Exception {
		assertEquals(HALL.toString(), map.getMapCenter().toString());
		List overlays = map.getOverlays();
		// The point's overlay is expected to be the last one added to the map.
		ItemizedOverlay overlay = (ItemizedOverlay) overlays.get(overlays.size() - 1);
		assertEquals(HALL.toString(), overlay.getItem(0).getPoint().toString());
		// defaultMarker is private in ItemizedOverlay, so it is read by reflection;
		// getCreatedFromResId then tells which drawable resource built it.
		Field field = ItemizedOverlay.class.getDeclaredField("defaultMarker");
		field.setAccessible(true);
		assertEquals(marker, shadowOf((android.graphics.drawable.Drawable) field.get(overlay)).getCreatedFromResId());
	}

	@Test
	public void phonePointPageWithPlace() throws Exception {
		Fixtures.entry(7, "Hall", 43.5, -80.25, 1000L, 2000L, "1");
		BaseMapupActivity activity = open(ca.jalvanix.firststory.app.phone.MapupActivity.class, 7, HALL);
		com.actionbarsherlock.app.ActionBar bar = activity.getSupportActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Mapup", bar.getTabAt(0).getText());
		assertEquals("Location", bar.getTabAt(1).getText());
		// This entry has a start and an end and gets the event marker; the tablet test's plain
		// point, with -1 for both, gets point_of_interest.
		assertMarker(activity.getMapView(), R.drawable.event);
		Menu menu = menu(activity);
		assertEquals(2, menu.size());

		// Moving the map away first shows that the place menu item re-centres it on the point as
		// well as switching to the Location tab.
		activity.getMapView().getController().setCenter(new GeoPoint(0, 0));
		shadowOf(activity).clickMenuItem(R.id.menu_item_place);
		assertEquals(1, bar.getSelectedNavigationIndex());
		assertEquals(HALL.toString(), activity.getMapView().getMapCenter().toString());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletPointPage() throws Exception {
		Fixtures.entry(7, "Hall", 43.5, -80.25, -1L, -1L, "1");
		BaseMapupActivity activity = open(ca.jalvanix.firststory.app.tablet.MapupActivity.class, 7, HALL);
		// The tablet layout has no tabs; the map is on screen beside the page.
		assertEquals(0, activity.getSupportActionBar().getTabCount());
		assertTrue(activity.getMapView().isShown());
		assertMarker(activity.getMapView(), R.drawable.point_of_interest);
		assertEquals(2, menu(activity).size());
	}

	@Test
	public void directionsAskUntilToldNotTo() {
		Fixtures.entry(7, "Hall", 43.5, -80.25, -1L, -1L, "1");
		BaseMapupActivity activity = open(ca.jalvanix.firststory.app.phone.MapupActivity.class, 7, HALL);
		Dialog dialog = directions(activity);
		assertEquals("Directions", shadowOf(dialog).getTitle().toString());
		assertEquals("Open navigation to this place?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.checkbox_show_again).performClick();
		dialog.findViewById(R.id.negative).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Ticking the box and declining leaves the dialog to appear again; ticking it and
		// accepting starts navigation, and from then on the menu item opens navigation with no
		// dialog.
		dialog = directions(activity);
		dialog.findViewById(R.id.checkbox_show_again).performClick();
		dialog.findViewById(R.id.positive).performClick();
		assertFalse(dialog.isShowing());
		Intent navigation = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigation.getAction());
		// The navigation address uses degrees, turned back from the stored microdegrees.
		assertEquals("google.navigation:ll=43.5,-80.25", navigation.getDataString());

		shadowOf(activity).clickMenuItem(R.id.menu_item_directions);
		assertEquals("google.navigation:ll=43.5,-80.25", shadowOf(activity).getNextStartedActivity().getDataString());

		// A device without a navigation app: nothing opens, and the screen does not crash.
		shadowOf(activity.getApplication()).checkActivities(true);
		// checkActivities(true) makes the shadow application refuse intents that no installed
		// activity resolves.
		shadowOf(activity).clickMenuItem(R.id.menu_item_directions);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static Dialog directions(BaseMapupActivity activity) {
		shadowOf(activity).clickMenuItem(R.id.menu_item_directions);
		// The DialogFragment is shown through a fragment transaction, so the looper must idle
		// before the tag "dialog" finds it.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void webOnlyPageWithVideoAndProgress() {
		Fixtures.entry(8, "Radio", 0, 0, -1L, -1L, "1");
		// With no point the screen has no pager and adds no menu items.
		BaseMapupActivity activity = open(ca.jalvanix.firststory.app.phone.MapupActivity.class, 8, null);
		assertNull(activity.findViewById(R.id.pager));
		assertEquals(0, menu(activity).size());

		WebView web = (WebView) activity.findViewById(R.id.webview);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		chrome.onProgressChanged(web, 50);
		int bar = Resources.getSystem().getIdentifier("progress_horizontal", "id", "android");
		// The window progress bar runs from 0 to 10000, so page progress 50 becomes 50 × 100 =
		// 5000.
		assertEquals(5000, ((ProgressBar) activity.getWindow().getDecorView().findViewById(bar)).getProgress());

		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View page = content.getChildAt(0);
		// A frame holding a focused VideoView, as a page's full-screen video arrives.
		FrameLayout frame = new FrameLayout(activity);
		VideoView video = new VideoView(activity);
		video.setFocusableInTouchMode(true);
		frame.addView(video);
		video.requestFocus();
		boolean[] hidden = {false};
		chrome.onShowCustomView(frame, () -> hidden[0] = true);
		// The screen puts the VideoView itself, not the frame, in place of the page and starts it.
		assertSame(video, content.getChildAt(0));
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		// Finishing the video stops it, calls the hide callback and puts the original page back as
		// the one child.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
		assertTrue(hidden[0]);
		assertSame(page, content.getChildAt(0));
		assertEquals(1, content.getChildCount());

		// Leaving the screen pauses the page; coming back resumes it.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		assertTrue(shadowOf(web).wasOnPauseCalled());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		assertTrue(shadowOf(web).wasOnResumeCalled());
	}
}
