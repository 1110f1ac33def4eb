/*
 * List adapter for rows that have a name and a start and end date. The inherited binding puts the
 * name in the first text line, and bindView fills the second line with the date range. The date
 * column indexes are looked up once per cursor, in the constructor and in swapCursor, not once per
 * row.
 */
package ca.jalvanix.firststory.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import ca.jalvanix.firststory.R;

public class DateRangeCursorAdapter extends CursorMapOverlay {

	private int startDateColumn;
	private int endDateColumn;

	public DateRangeCursorAdapter(Context context, Cursor c, int flags) {
		super(context, R.layout.two_line_list_item, c, new String[] {
				"name", "startdate", "enddate" },
				new int[] { android.R.id.text1 }, flags, "name");

		if (c != null) {
			startDateColumn = c.getColumnIndex("startdate");
			endDateColumn = c.getColumnIndex("enddate");
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		long startMillis = cursor.getLong(startDateColumn);
		long endMillis = cursor.getLong(endDateColumn);

		TextView secondLine = (TextView) view
				.findViewById(android.R.id.text2);

		// A start value of zero or less hides the second line; otherwise both dates are formatted
		// and shown.
		if (startMillis > 0) {
			CharSequence startDate = DateFormat.format("MM/dd/yyyy",
					startMillis);
			CharSequence endDate = DateFormat.format("MM/dd/yyyy",
					endMillis);
			secondLine.setVisibility(View.VISIBLE);
			secondLine.setText("From " + startDate + " to " + endDate);
		} else {
			secondLine.setVisibility(View.GONE);
		}
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		if (newCursor != null) {
			// Indexes are refreshed before the base swap, so any later bind uses columns of the
			// new cursor, which may be ordered differently.
			startDateColumn = newCursor.getColumnIndex("startdate");
			endDateColumn = newCursor.getColumnIndex("enddate");
		}
		return super.swapCursor(newCursor);
	}

}
