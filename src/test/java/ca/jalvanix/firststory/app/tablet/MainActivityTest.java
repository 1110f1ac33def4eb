/*
 * Robolectric tests of the large-screen main screen, whose side panel slides in and out at the
 * left edge and lists entries. The large qualifier makes resources resolve as on a tablet. The
 * panel's state is read through its left margin and through the split menu icon, which splitIcon
 * rebuilds the way the window builds the options menu.
 */
package ca.jalvanix.firststory.app.tablet;

import static ca.jalvanix.firststory.Fixtures.await;
import static ca.jalvanix.firststory.Fixtures.entry;
import static ca.jalvanix.firststory.Fixtures.tag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.ListView;

import ca.jalvanix.firststory.R;
import ca.jalvanix.mapping.widgets.MapItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class MainActivityTest {

	private static int splitIcon(MainActivity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return shadowOf(menu.findItem(R.id.menu_item_toggle_split).getIcon()).getCreatedFromResId();
	}

	private static void toggle(MainActivity activity) {
		shadowOf(activity).clickMenuItem(R.id.menu_item_toggle_split);
		// 400 ms of main-looper time lets the slide reach its end before the margin is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void splitItemSlidesThePanelInAndOut() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		int width = activity.findViewById(R.id.side_panel).getWidth();
		assertTrue(width > 0);
		// Hidden, the panel sits its own width left of the edge: a 300 pixel panel, for example,
		// has a margin of -300.
		assertEquals(-width, activity.getSidePanelLeftMargin());
		assertEquals(R.drawable.ic_menu_map_split, splitIcon(activity));

		toggle(activity);
		assertEquals(0, activity.getSidePanelLeftMargin());
		assertEquals(R.drawable.ic_menu_map_full, splitIcon(activity));

		// Recreating the screen keeps the panel open and the icon as it was.
		activity = controller.recreate().get();
		assertEquals(0, activity.getSidePanelLeftMargin());
		assertEquals(R.drawable.ic_menu_map_full, splitIcon(activity));

		toggle(activity);
		assertEquals(-width, activity.getSidePanelLeftMargin());
		assertEquals(R.drawable.ic_menu_map_split, splitIcon(activity));
	}

	@Test
	public void panelRowOpensTheTabletPointPage() {
		tag("1");
		entry(7, "Town Square", 43.6567, -79.3805, -1, -1, "1 ");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Position 0 and row id 7 are passed with no view; the page that opens must carry entry id
		// 7.
		list.performItemClick(null, 0, 7);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		// The unqualified MapupActivity is the class in this tablet package, not the phone one.
		assertEquals(MapupActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(7, ((MapItem) opened.getParcelableExtra("ca.jalvanix.firststory.data._id")).getId());
	}
}
