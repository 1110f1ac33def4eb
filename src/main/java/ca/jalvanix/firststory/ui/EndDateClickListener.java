/*
 * Opens a date picker that starts on the day held in the clicked view's tag, and writes the chosen
 * day back into the fragment's end date view.
 */
package ca.jalvanix.firststory.ui;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.Calendar;

class EndDateClickListener implements OnClickListener {
  final SearchFragment fragment;
  private final FragmentManager fragmentManager;

  EndDateClickListener(SearchFragment fragment, FragmentManager fragmentManager) {
    this.fragment = fragment;
    this.fragmentManager = fragmentManager;
  }

  @Override
  public void onClick(View view) {
    Calendar calendar = Calendar.getInstance();
    // The tag must already hold a Long; SearchFragment sets it to today when it wires the views.
    calendar.setTimeInMillis((Long) view.getTag());
    DatePickerFragment.newInstance(
        calendar, new DateSetListener(fragment, fragment.endDateView))
        .show(fragmentManager, "dialog");
  }
}
