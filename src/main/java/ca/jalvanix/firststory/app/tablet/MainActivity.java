/*
 * Tablet main screen, built on MainMapActivity, with a side panel that slides in and out beside
 * the map. A splitScreen flag records whether the panel is open. The flag picks the menu icon,
 * sets the panel margin on restore, and is saved with the instance state. The toggle item animates
 * the panel's left margin through the SidePanelLeftMargin property and then rebuilds the menu so
 * the icon matches. Selecting a map item opens MapupActivity, and a search request opens
 * SearchActivity.
 */
package ca.jalvanix.firststory.app.tablet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.InputMethodManager;

import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.app.MainMapActivity;
import ca.jalvanix.mapping.widgets.MapItem;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.nineoldandroids.animation.ObjectAnimator;

public class MainActivity extends MainMapActivity {

	private View sidePanel;
	private boolean splitScreen;

	@Override
	public void onMapItemSelected(MapItem mapItem) {
		Intent intent = new Intent(this, MapupActivity.class);
		intent.putExtra("ca.jalvanix.firststory.data._id", mapItem);
		startActivity(intent);
	}

	/**
	 * Paired with setSidePanelLeftMargin so that ObjectAnimator can treat SidePanelLeftMargin as
	 * an int property.
	 */
	public int getSidePanelLeftMargin() {
		MarginLayoutParams params = (MarginLayoutParams) sidePanel
				.getLayoutParams();
		return params.leftMargin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sidePanel = findViewById(R.id.side_panel);

		if (savedInstanceState != null) {
			splitScreen = savedInstanceState.getBoolean("splitscreen");
			// Only the open state is applied here; when not split, the margin is left as the
			// layout defines it.
			if (splitScreen)
				setSidePanelLeftMargin(0);
		} else {
			splitScreen = false;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.activity_main_large, menu);

		MenuItem menuItem = menu.findItem(R.id.menu_item_toggle_split);
		if (splitScreen) {
			menuItem.setIcon(R.drawable.ic_menu_map_full);
		} else {
			menuItem.setIcon(R.drawable.ic_menu_map_split);
		}

		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_item_toggle_split:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(sidePanel.getWindowToken(), 0);

			// The animator drives setSidePanelLeftMargin through the property name.
			if (splitScreen) {
				splitScreen = false;
				// Closing animates the margin from 0 to minus the panel width: a 400-pixel panel
				// goes from 0 to -400 over 300 ms. Opening runs the reverse.
				ObjectAnimator animator = ObjectAnimator.ofInt(this,
						"SidePanelLeftMargin", new int[] { 0, -sidePanel.getWidth() }
						);
				animator.setDuration(300L);
				animator.start();
			} else {
				splitScreen = true;
				ObjectAnimator animator = ObjectAnimator.ofInt(this,
						"SidePanelLeftMargin", new int[] { -sidePanel.getWidth(), 0 }
						);
				animator.setDuration(300L);
				animator.start();
			}
			// Rebuilding the menu runs onCreateOptionsMenu again, which picks the icon from the
			// new splitScreen value.
			invalidateOptionsMenu();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("splitscreen", splitScreen);
	}

	@Override
	public boolean onSearchRequested() {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
		// Search is handled by starting SearchActivity directly; false reports that the built-in
		// search was not launched.
		return false;
	}

	public void setSidePanelLeftMargin(int margin) {
		MarginLayoutParams params = (MarginLayoutParams) sidePanel
				.getLayoutParams();
		params.leftMargin = margin;
		sidePanel.setLayoutParams(params);
		// requestLayout makes each new margin take effect on the next layout pass, which every
		// animation frame relies on.
		sidePanel.requestLayout();
	}
}
