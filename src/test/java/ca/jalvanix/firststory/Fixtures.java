package ca.jalvanix.firststory;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;

import ca.jalvanix.firststory.data.EntryUris;
import ca.jalvanix.firststory.data.TagUris;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test data stored through the app's provider, and waiting for the support loaders, which query
 * on a real background thread.
 */
public final class Fixtures {

	public static void tag(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		resolver().insert(TagUris.tagsUri, values);
	}

	/** Degrees in, microdegrees stored; start and end in ms, -1 for a plain point. */
	public static void entry(long id, String name, double latitude, double longitude, long start,
			long end, String tags) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("name", name);
		values.put("latitude", (int) (latitude * 1E6));
		values.put("longitude", (int) (longitude * 1E6));
		values.put("url", "http://127.0.0.1:8765/point.html?ID=" + id);
		values.put("startdate", start);
		values.put("enddate", end);
		values.put("tag", tags);
		resolver().insert(EntryUris.entriesUri, values);
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}
}
