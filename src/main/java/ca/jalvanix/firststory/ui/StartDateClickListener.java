/*
 * Opens a date picker that starts on the day in the clicked view's tag, or on the current time
 * when no tag is set, and writes the chosen day back into the fragment's start date view.
 */
package ca.jalvanix.firststory.ui;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.Calendar;

class StartDateClickListener implements OnClickListener {
  final SearchFragment fragment;
  private final FragmentManager fragmentManager;

  StartDateClickListener(SearchFragment fragment, FragmentManager fragmentManager) {
    this.fragment = fragment;
    this.fragmentManager = fragmentManager;
  }

  @Override
  public void onClick(View view) {
    Calendar calendar = Calendar.getInstance();
    Object date = view.getTag();
    // Without a tag, the calendar keeps the current time.
    if (date != null) {
      calendar.setTimeInMillis((Long) date);
    }
    DatePickerFragment.newInstance(
        calendar, new DateSetListener(fragment, fragment.startDateView))
        .show(fragmentManager, "dialog");
  }
}
