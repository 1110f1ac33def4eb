package ca.jalvanix.firststory.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import ca.jalvanix.firststory.Fixtures;
import ca.jalvanix.firststory.app.StarterActivity;
import ca.jalvanix.firststory.app.phone.MainActivity;
import ca.jalvanix.firststory.app.phone.MapupActivity;
import ca.jalvanix.firststory.data.EntryUris;
import ca.jalvanix.firststory.data.TagUris;
import ca.jalvanix.mapping.widgets.MapItem;

import com.google.android.maps.GeoPoint;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * Raw query strings in request order; the tests compare the whole list, so an extra or missing
     * request fails them.
     */
    private final List<String> queries = new ArrayList<>();
    private HttpServer server;
    /**
     * The bytes the server sends next; each test sets them before an alarm fires.
     */
    private byte[] feed;

    @Before
    public void serveFeed() throws Exception {
        // a new process per test: no wake lock left from an earlier one
        java.lang.reflect.Field lock = UpdateService.class.getDeclaredField("wakeLock");
        // setAccessible lets reflection write the field whatever its access; the null target works
        // only because the field is static.
        lock.setAccessible(true);
        lock.set(null, null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/feed.xml", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // The length given is the exact byte count, so the client gets a fixed-length body
            // rather than a chunked one.
            exchange.sendResponseHeaders(200, feed.length);
            exchange.getResponseBody().write(feed);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, freeing the fixed port for the next test's bind.
        server.stop(0);
    }

    /** Fires the scheduled alarm as Android does and runs the service it starts. */
    private void alarm() throws Exception {
        // This throws if no alarm is scheduled, so each caller first launches the app, sends a
        // boot broadcast or calls scheduleUpdates.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Calling onHandleIntent directly runs the whole update on this thread, so its results can
        // be asserted right after.
        Robolectric.buildService(UpdateService.class, started).create().get().onHandleIntent(started);
        assertFalse(lock.isHeld());
    }

    private List<Long> ids(Uri uri) {
        List<Long> ids = new ArrayList<>();
        // Sorted by _id, so the lists compare in ascending order.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, "_id")) {
            while (c.moveToNext()) {
                ids.add(c.getLong(c.getColumnIndexOrThrow("_id")));
            }
        }
        return ids;
    }

    private ContentValues entry(long id) {
        ContentValues values = new ContentValues();
        try (Cursor c = app.getContentResolver().query(Uri.withAppendedPath(EntryUris.entriesUri, "" + id), null, null, null, null)) {
            // The row must exist; its columns are copied into values.
            assertTrue(c.moveToFirst());
            DatabaseUtils.cursorRowToContentValues(c, values);
        }
        return values;
    }

    @Test
    public void alarmBringsFeedIn() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Launching the launcher screen is what schedules the first alarm in this test.
        Robolectric.buildActivity(StarterActivity.class, launcher).setup();
        feed = Files.readAllBytes(Paths.get("stubs/feed/feed.xml"));
        // No timestamp is stored yet, so this request carries only format=xml.
        alarm();
        assertEquals(List.of(1L, 2L, 3L), ids(EntryUris.entriesUri));

        feed = ("<root timestamp='2026-12-19 06:00:00'>"
                + "<point><point_id>11</point_id><title>Hall</title><latitude>43.5</latitude>"
                + "<longitude>-79.25</longitude><phone>(416) 392-2489</phone><category_id>1</category_id></point>"
                + "<point><point_id>12</point_id><title>Market</title><latitude>43.65</latitude><longitude>-79.375</longitude>"
                + "<category_id>2</category_id><startdate>2026-12-01</startdate><enddate>2027-01-31</enddate></point>"
                + "<point><point_id>13</point_id><title>Web only</title><category_id>2</category_id></point>"
                + "<point><point_id>3</point_id><isvisible>0</isvisible></point>"
                // City Hall moves from category 1 to 2
                + "<point><point_id>1</point_id><title>City Hall</title><latitude>43.65</latitude>"
                + "<longitude>-79.38</longitude><category_id>2</category_id></point></root>").getBytes("UTF-8");
        // a reboot clears the alarm: OnBootReceiver schedules it again
        alarms.cancel(shadowOf(alarms).peekNextScheduledAlarm().operation);
        // Nothing is scheduled until the boot broadcast below, so alarm() would fail without it.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        alarm();

        // The second request sends the first feed's timestamp as since, form-encoded: a space
        // becomes + and a colon becomes %3A.
        assertEquals(List.of("format=xml", "format=xml&since=2026-12-18+12%3A00%3A00"), queries);
        // The stored timestamp is the second feed's root attribute, kept in the same encoded form.
        assertEquals("2026-12-19+06%3A00%3A00", app.getSharedPreferences("downloadservice.pref", 0).getString("timestamp", null));
        // Category ids 1 and 2 become the two tags.
        assertEquals(2, ids(TagUris.tagsUri).size());
        ContentValues hall = entry(11);
        // Degrees are stored as microdegrees: 43.5 becomes 43500000 and -79.25 becomes -79250000.
        assertEquals(43500000, (int) hall.getAsInteger("latitude"));
        assertEquals(-79250000, (int) hall.getAsInteger("longitude"));
        // The phone text is stored as a tel: URI holding only its digits.
        assertEquals("tel:4163922489", hall.getAsString("phone"));
        ContentValues market = entry(12);
        // A start date is stored as local midnight in milliseconds; GregorianCalendar counts
        // months from 0, so 11 is December.
        assertEquals(new GregorianCalendar(2026, 11, 1).getTimeInMillis(), (long) market.getAsLong("startdate"));
        // An end date is stored as the last millisecond of its day, one before the next midnight,
        // so the whole end day counts.
        assertEquals(new GregorianCalendar(2027, 1, 1).getTimeInMillis() - 1, (long) market.getAsLong("enddate"));
        // A point with no coordinates is still stored, with Integer.MIN_VALUE as its latitude.
        assertEquals(Integer.MIN_VALUE, (int) entry(13).getAsInteger("latitude"));
        // Point 3, sent with isvisible 0, is gone, while point 1 stays under its new category.
        assertEquals(List.of(1L, 2L, 11L, 12L, 13L), ids(EntryUris.entriesUri));
        ContentValues off = new ContentValues();
        off.put("enabled", 0);
        app.getContentResolver().update(TagUris.tagsUri, off, "name = ?", new String[] { "2" });
        // Disabling tag 2 leaves only entry 11, the single entry still under category 1.
        assertEquals(List.of(11L), ids(EntryUris.entriesUri));
    }

    @Test
    public void failedUpdatesKeepWhatWasStored() throws Exception {
        Fixtures.tag("1");
        Fixtures.entry(1, "Hall", 43.5, -79.25, -1, -1, "1");
        // With a timestamp already stored, even the first request asks only for changes since
        // then.
        app.getSharedPreferences("downloadservice.pref", 0).edit().putString("timestamp", "old").commit();
        // Schedules the alarm directly, with no screen launched.
        UpdateService.scheduleUpdates(app);
        // cut off after a whole point
        feed = ("<root timestamp='new'><point><point_id>2</point_id><title>Market</title><latitude>43.65</latitude>"
                + "<longitude>-79.375</longitude><category_id>1</category_id></point><point>").getBytes("UTF-8");
        // The feed breaks off after one whole point, yet point 2 is not stored and the timestamp
        // stays, so a failed update keeps nothing of what it read.
        alarm();
        assertEquals(List.of("format=xml&since=old"), queries);
        assertEquals(List.of(1L), ids(EntryUris.entriesUri));
        assertEquals("old", app.getSharedPreferences("downloadservice.pref", 0).getString("timestamp", null));

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the update must not request the feed at all, though alarm()
        // still checks that the wake lock is taken and released.
        shadowOf(network).setActiveNetworkInfo(null);
        alarm();
        assertEquals(1, queries.size());
    }

    private void shake(Class<? extends Activity> screen, Intent intent) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the screen is built, so the screen can find it when it
        // registers.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        // Gravity alone, 9.81 on z, is not a shake and starts nothing.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { 0, 0, 9.81f }).build());
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { 30, 0, 9.81f }).build());
        // A reading of 30 on x on top of gravity counts as a shake; getNextStartedService removes
        // the intent it returns, so later checks see only new starts.
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // a shake after the screen is gone starts nothing
        controller.pause().stop().destroy();
        // Main-looper time moves on 2 seconds, so a short gap after the last shake cannot be the
        // reason nothing starts below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { 30, 0, 9.81f }).build());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void shakeStartsUpdate() {
        shake(MainActivity.class, null);
        // The point screen needs a MapItem under the _id key, the same extra the main screen sends
        // when it opens a point.
        shake(MapupActivity.class, new Intent(app, MapupActivity.class)
                .putExtra("ca.jalvanix.firststory.data._id", new MapItem(new GeoPoint(43500000, -79250000), 1)));
    }
}
