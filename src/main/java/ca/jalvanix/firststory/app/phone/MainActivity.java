/*
 * Phone main screen with two tabs, map and list, that share one pager. Picking an item opens
 * MapupActivity with the item in the intent under the key that activity reads, and a search
 * request opens SearchActivity instead of the system search.
 */
package ca.jalvanix.firststory.app.phone;

import android.content.Intent;
import android.os.Bundle;

import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.adapters.TabPagerAdapter;
import ca.jalvanix.firststory.app.MainMapActivity;
import ca.jalvanix.mapping.ui.EntryListFragment;
import ca.jalvanix.mapping.ui.MapFragment;
import ca.jalvanix.mapping.view.MapViewPager;
import ca.jalvanix.mapping.widgets.MapItem;

import com.actionbarsherlock.app.ActionBar;

public class MainActivity extends MainMapActivity{

	@Override
	public boolean onSearchRequested(){
		Intent search = new Intent(this, SearchActivity.class);
		startActivity(search);
		// Returning false reports that no framework search was started, since this activity
		// already opened its own search screen.
		return false;
	}
	
	@Override
	public void onMapItemSelected(MapItem mapItem) {
		Intent mapupIntent = new Intent(this, MapupActivity.class);
		// BaseMapupActivity reads the item back with this exact key.
		mapupIntent.putExtra("ca.jalvanix.firststory.data._id", mapItem);
		startActivity(mapupIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		MapViewPager pager = (MapViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(0);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		TabPagerAdapter tabAdapter = new TabPagerAdapter(this, getSupportFragmentManager(),
				getSupportActionBar(), pager);
		// The map is the first tab and the list the second, both driven by the same pager.
		tabAdapter.addTab(actionBar.newTab().setText("Map"),
				new MapFragment());
		tabAdapter.addTab(actionBar.newTab().setText("List"),
				new EntryListFragment());
		
	}
	
}
