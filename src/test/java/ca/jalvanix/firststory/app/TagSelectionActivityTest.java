/*
 * Robolectric test of tag filtering. The main screen lists stored entries, and a tag screen opened
 * for a result from its menu toggles tags. The main list must hide an entry whose only tag is
 * disabled and keep one that still has an enabled tag. Each round goes through chooseTags, which
 * hands the tag screen's result back to the main screen; the test then polls the list until it
 * settles.
 */
package ca.jalvanix.firststory.app;

import static ca.jalvanix.firststory.Fixtures.await;
import static ca.jalvanix.firststory.Fixtures.entry;
import static ca.jalvanix.firststory.Fixtures.tag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.app.phone.MainActivity;
import ca.jalvanix.firststory.data.TagUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class TagSelectionActivityTest {

	/**
	 * Gives -1 while the list has no adapter yet, so a poll for a count of 0 cannot pass before
	 * anything has loaded.
	 */
	private static int count(Activity activity, int listId) {
		ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
		return adapter == null ? -1 : adapter.getCount();
	}

	/**
	 * Joins column 1 of each row, each followed by a space, e.g. "Museum Theatre "; the list must
	 * already have an adapter.
	 */
	private static String names(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
		String names = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			names += ((Cursor) adapter.getItem(i)).getString(1) + " ";
		}
		return names;
	}

	/** Opens the tags from the main screen's menu, taps the given rows and leaves. */
	private static void chooseTags(MainActivity main, int... rows) {
		shadowOf(main).clickMenuItem(R.id.menu_item_tag_selection);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		TagSelectionActivity tags = Robolectric.buildActivity(TagSelectionActivity.class, started.intent)
				.setup().get();
		ListView list = (ListView) tags.findViewById(R.id.list);
		// Both tags made by the test must be loaded before rows can be tapped; row 0 is tag 1 and
		// row 1 is tag 2, as the trace in the test shows.
		await(() -> count(tags, R.id.list) == 2);
		for (int row : rows) {
			CheckBox box = (CheckBox) list.getChildAt(row).findViewById(R.id.checkbox);
			boolean was = box.isChecked();
			list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
			// Each tap must flip the row's checkbox, whatever state it was in before.
			assertEquals(!was, box.isChecked());
		}
		tags.finish();
		int result = shadowOf(tags).getResultCode();
		// The tag screen answers OK only after at least one tap; leaving without one gives
		// RESULT_CANCELED.
		assertEquals(rows.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
		// The main screen gets its request intent back with no data, so the result code is all it
		// learns.
		shadowOf(main).receiveResult(started.intent, result, null);
	}

	@Test
	public void disabledTagsHideTheirEntries() {
		tag("1");
		tag("2");
		entry(1, "Museum", 43.6567, -79.3805, -1, -1, "1 ");
		entry(2, "Gallery", 43.6560, -79.3800, -1, -1, "2 ");
		entry(3, "Theatre", 43.6565, -79.3810, -1, -1, "1 2 ");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> count(main, android.R.id.list) == 3);

		// Tapping row 1 disables tag 2: Gallery, tagged only 2, goes, while Theatre stays through
		// tag 1.
		chooseTags(main, 1);
		await(() -> names(main).equals("Museum Theatre "));

		// Row 0 disables tag 1 and row 1 enables tag 2 again, so Museum goes and Gallery returns.
		chooseTags(main, 0, 1);
		await(() -> names(main).equals("Gallery Theatre "));

		// leaving without a tap reloads nothing, though tag 1 is enabled again behind its back
		ContentValues enabled = new ContentValues();
		enabled.put("enabled", 1);
		main.getContentResolver().update(TagUris.tagsUri, enabled, null, null);
		chooseTags(main);
		// Every pending main-thread task runs first, so a reload, had one been queued, would
		// already show in the list.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Gallery Theatre ", names(main));
	}
}
