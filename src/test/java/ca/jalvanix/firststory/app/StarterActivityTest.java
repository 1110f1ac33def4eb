/*
 * Launches the app twice from its launcher intent, on phone and tablet. The first launch shows the
 * splash page in a WebView, schedules a repeating half-day alarm, and starts the main screen when
 * its button is pressed, finishing itself. After the main screen has been set up, a second launch
 * is expected to start it directly and finish. launchTwice holds the whole sequence; the two tests
 * differ in screen size and expected main activity.
 */
package ca.jalvanix.firststory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import ca.jalvanix.firststory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class StarterActivityTest {

	private static Intent launcher() {
		Context context = RuntimeEnvironment.getApplication();
		// The package manager's launch intent makes the test go through the manifest's launcher
		// entry.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	private void launchTwice(Class<? extends Activity> main) {
		StarterActivity first = Robolectric.buildActivity(StarterActivity.class, launcher()).setup().get();
		WebView splash = (WebView) first.findViewById(R.id.webview);
		assertEquals("file:///android_asset/splash.html", shadowOf(splash).getLastLoadedUrl());
		AlarmManager alarms = (AlarmManager) first.getSystemService(Context.ALARM_SERVICE);
		// At least one alarm must have been scheduled during setup, and it must repeat every half
		// day.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());

		first.findViewById(R.id.button).performClick();
		Intent opened = shadowOf(first).getNextStartedActivity();
		assertEquals(main.getName(), opened.getComponent().getClassName());
		assertTrue(first.isFinishing());
		// The main screen is set up between the launches; the second launch is then expected to
		// skip the splash and start it at once.
		Robolectric.buildActivity(main, opened).setup();

		StarterActivity second = Robolectric.buildActivity(StarterActivity.class, launcher()).setup().get();
		assertEquals(main.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertTrue(second.isFinishing());
	}

	@Test
	public void phoneLaunch() {
		launchTwice(ca.jalvanix.firststory.app.phone.MainActivity.class);
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletLaunch() {
		launchTwice(ca.jalvanix.firststory.app.tablet.MainActivity.class);
	}
}
