/*
 * Writes a date picked in a date picker into a TextView. The text shows the date as MM/dd/yyyy,
 * and the tag holds local midnight of that day in epoch milliseconds, which the search code reads
 * back.
 */
package ca.jalvanix.firststory.ui;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {
  final SearchFragment fragment;
  final TextView dateView;

  public DateSetListener(SearchFragment fragment,TextView dateView) {
    this.fragment = fragment;
    this.dateView = dateView;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    // Store the tag as milliseconds since epoch
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, day);
    // Clear hours, minutes and seconds
    calendar.set(year, month, day, 0, 0, 0);
    // The six-argument set leaves milliseconds untouched, so they are zeroed here; otherwise the
    // current time's milliseconds would stay, and two picks of the same day could differ.
    calendar.set(Calendar.MILLISECOND, 0);
    long date = calendar.getTimeInMillis();
    CharSequence text = DateFormat.format("MM/dd/yyyy",
                                          date);
    dateView.setTag(date);
    dateView.setText(text);
  }
}
