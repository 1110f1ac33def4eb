/*
 * Phone search screen. It hosts a SearchFragment in its container, and a chosen result opens
 * MapupActivity with that item. The fragment is kept in searchFragment for the base class's loader
 * callbacks.
 */
package ca.jalvanix.firststory.app.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.app.BaseSearchActivity;
import ca.jalvanix.firststory.ui.SearchFragment;
import ca.jalvanix.mapping.widgets.MapItem;

public class SearchActivity extends BaseSearchActivity{

	@Override
	public void onResultSelected(MapItem mapItem) {
		Intent mapupIntent = new Intent(this, MapupActivity.class);
		// BaseMapupActivity reads the item back with this exact key.
		mapupIntent.putExtra("ca.jalvanix.firststory.data._id", mapItem);
		startActivity(mapupIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
        
        FragmentManager fm = getSupportFragmentManager();
        
        if (savedInstanceState != null){
        	// After recreation the fragment manager has already restored the fragment. Looking it
        	// up here avoids adding a second copy.
        	searchFragment = (SearchFragment) fm.findFragmentById(R.id.container);
        } else {
        	searchFragment = new SearchFragment();
	        fm.beginTransaction()
	        	.add(R.id.container, searchFragment)
	            .commit();
        }
	}
	
}
