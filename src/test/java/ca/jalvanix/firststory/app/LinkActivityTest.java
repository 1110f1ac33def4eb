/*
 * Checks that a browsable view link to a point page resolves to LinkActivity, which finishes at
 * once and starts the phone or tablet point screen with a MapItem for the linked id. follow drives
 * each case: it resolves the intent through the package manager, launches LinkActivity with it,
 * and returns whatever that activity started. Entries come from Fixtures, so each test stores its
 * rows before following links.
 */
package ca.jalvanix.firststory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import ca.jalvanix.firststory.Fixtures;
import ca.jalvanix.mapping.widgets.MapItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

	/** Resolves a link as Android would, runs LinkActivity with it and returns what it started. */
	private static Intent follow(String link) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		// Asserting the resolved class tests the manifest's intent filter, not just how the
		// activity handles the intent.
		assertEquals(LinkActivity.class.getName(), info.activityInfo.name);
		view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		LinkActivity activity = Robolectric.buildActivity(LinkActivity.class, view).setup().get();
		// LinkActivity is expected to finish during setup whatever the link holds, even when it
		// starts nothing.
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void linkOpensPointPage() {
		Fixtures.entry(7, "Hall", 43.5, -80.25, -1L, -1L, "1");
		// Entry 8 is stored with Integer.MIN_VALUE microdegrees for both coordinates; the test
		// expects it to arrive with no location.
		Fixtures.entry(8, "Radio", Integer.MIN_VALUE / 1E6, Integer.MIN_VALUE / 1E6, -1L, -1L, "1");
		Intent opened = follow("http://127.0.0.1/point.html?ID=7");
		assertEquals(ca.jalvanix.firststory.app.phone.MapupActivity.class.getName(), opened.getComponent().getClassName());
		MapItem item = opened.getParcelableExtra("ca.jalvanix.firststory.data._id");
		assertEquals(7, item.getId());
		// GeoPoint's toString shows microdegrees: 43.5 × 1E6 = 43500000 and -80.25 × 1E6 =
		// -80250000.
		assertEquals("43500000,-80250000", item.getGeoPoint().toString());
		item = follow("http://127.0.0.1/point.html?ID=8").getParcelableExtra("ca.jalvanix.firststory.data._id");
		assertEquals(8, item.getId());
		assertFalse(item.hasLocation());
		// not stored yet: nothing is opened
		assertNull(follow("http://127.0.0.1/point.html?ID=9876"));

		// An intent with no data at all must also start nothing.
		LinkActivity bare = Robolectric.buildActivity(LinkActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
		assertNull(shadowOf(bare).getNextStartedActivity());
	}

	/**
	 * The large screen qualifier is what makes the same link open the tablet MapupActivity instead
	 * of the phone one.
	 */
	@Test
	@Config(qualifiers = "large")
	public void tabletLink() {
		Fixtures.entry(7, "Hall", 43.5, -80.25, -1L, -1L, "1");
		assertEquals(ca.jalvanix.firststory.app.tablet.MapupActivity.class.getName(),
				follow("http://127.0.0.1/point.html?ID=7").getComponent().getClassName());
	}
}
