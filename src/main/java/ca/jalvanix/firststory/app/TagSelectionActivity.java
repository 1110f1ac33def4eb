/*
 * Shows every tag with a checkbox and saves each tap straight to the tags provider. A CursorLoader
 * with id 0 feeds the list's adapter through onLoadFinished and swapCursor. A tap flips the row's
 * checkbox and writes the new enabled value, 1 or 0, for that tag id. The result becomes RESULT_OK
 * after the first change, so the caller knows to reload.
 */
package ca.jalvanix.firststory.app;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import ca.jalvanix.firststory.R;
import ca.jalvanix.firststory.adapters.TagCursorAdapter;
import ca.jalvanix.firststory.data.TagUris;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class TagSelectionActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener{
	private ListView listView;
	private TagCursorAdapter adapter;
	/**
	 * Includes _id, so the adapter can report each row's id to onItemClick.
	 */
	private static final String[] TAG_COLUMNS = new String[]{"_id", "name", "enabled"};

	public void swapCursor(Loader loader,Cursor result){
		adapter.swapCursor(result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		listView = (ListView)findViewById(R.id.list);
		// Starts with no cursor; the adapter is swapped in once the loader delivers.
		adapter = new TagCursorAdapter(this, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		// Keeps row children from taking focus, so taps reach onItemClick instead of the checkbox.
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		// Restarting discards any earlier loader with id 0, so the query runs fresh on every
		// create.
		getSupportLoaderManager().restartLoader(0,null, this);
		// Stays cancelled if the user leaves without touching a tag.
		setResult(RESULT_CANCELED);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args){
		return new CursorLoader(this, TagUris.tagsUri,TAG_COLUMNS, null, null, null);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id){
		CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
		// The box is flipped first, so the isChecked below reads the new state to store.
		box.setChecked(!box.isChecked());
		ContentValues values = new ContentValues();
		if (box.isChecked()){
			values.put("enabled",1);
		}
		else {
			values.put("enabled",0);
		}
		ContentResolver resolver= getContentResolver();
		// id is the row's _id, appended as a path segment to address that single tag.
		Uri uri = TagUris.tagsUri.buildUpon().appendPath(String.valueOf(id)).build();
		resolver.update(uri, values, null, null);
		setResult(RESULT_OK);
	}

	@Override
	public void onLoaderReset(Loader loader){
		// Drops the cursor, since the loader is about to close it.
		adapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object result){
		swapCursor(loader, (Cursor) result);
	}

}
