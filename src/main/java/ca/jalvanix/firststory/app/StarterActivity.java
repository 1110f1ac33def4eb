/*
 * Launch screen. It schedules background updates, and on first run it shows a splash page from the
 * app assets with a button wired to StarterClickListener. Later launches go straight to the tablet
 * or phone main activity. openMainActivity clears the show_splash flag, so the splash is skipped
 * once that method has run.
 */
package ca.jalvanix.firststory.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.app.tablet.MainActivity;
import ca.jalvanix.firststory.data.EntryUris;
import ca.jalvanix.firststory.service.UpdateService;

public class StarterActivity extends Activity{
	private boolean isTablet;
	/**
	 * Records the splash as seen, starts the main activity chosen by the is_tablet resource and
	 * finishes, so back does not return here.
	 */
	final void openMainActivity(){
		// getPreferences is scoped to this activity, so the flag is separate from other
		// activities' preferences with the same key.
		Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
		editor.putBoolean("show_splash", false);
		editor.commit();
		Intent intent = null;
		if (isTablet){
			intent = new Intent(this, MainActivity.class);
		}
		else {
			intent = new Intent(this,ca.jalvanix.firststory.app.phone.MainActivity.class);
		}
		startActivity(intent);
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Taken from a resource, so it can differ by device configuration.
		isTablet = getResources().getBoolean(R.bool.is_tablet); 
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		ContentResolver resolver = getContentResolver();
		resolver.query(EntryUris.entriesUri,new String[]{"_id"}, null, null, null).close();

		//start the update service
		UpdateService.scheduleUpdates(this);

		// Defaults to true, so the splash shows until openMainActivity writes false.
		if (prefs.getBoolean("show_splash", true)){
			if (isTablet){
				// On tablets the splash is locked to landscape.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			setContentView(R.layout.activity_splash);
			WebView webview = (WebView) findViewById(R.id.webview);
			WebSettings settings = webview.getSettings();
			// Together these two settings scale the page to the screen width.
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			webview.loadUrl("file:///android_asset/splash.html");
			Button b = (Button) findViewById(R.id.button);
			StarterClickListener listener = new StarterClickListener(this);
			b.setOnClickListener(listener);
		}
		else {
			openMainActivity();
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
}
