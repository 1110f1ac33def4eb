/*
 * Shows each row of a tag cursor as a check box. The box is labelled with the row's name and is
 * ticked when the row's enabled value is positive. newView inflates each row once and caches its
 * child views in a ViewHolder tag, and bindView only refills them. Column indexes are looked up
 * per cursor, in the constructor and in swapCursor.
 */
package ca.jalvanix.firststory.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import ca.jalvanix.firststory.R;

public class TagCursorAdapter extends CursorAdapter {

	private final LayoutInflater inflater;
	private int nameColumn;
	private int enabledColumn;

	public TagCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (c != null) {
			nameColumn = c.getColumnIndex("name");
			enabledColumn = c.getColumnIndex("enabled");
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.list_item_tag, null);
		ViewHolder holder = new ViewHolder();
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();

		// Relies on the tag set in newView, so every view passed here must come from newView.
		holder.checkBox.setText(cursor.getString(nameColumn));
		holder.checkBox.setChecked(cursor.getInt(enabledColumn) > 0);
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		if (newCursor != null) {
			nameColumn = newCursor.getColumnIndex("name");
			enabledColumn = newCursor.getColumnIndex("enabled");
		} else {
			// With no cursor both indexes are reset to -1, so they never keep pointing at columns
			// of the old cursor.
			nameColumn = -1;
			enabledColumn = -1;
		}

		return super.swapCursor(newCursor);
	}
}
