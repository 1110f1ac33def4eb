/*
 * Keeps the end date from falling before the start date. Each time the start date text changes,
 * the end view takes the start's tag and text if its own date is earlier or its text is still
 * empty.
 */
package ca.jalvanix.firststory.ui;

import android.text.Editable;
import android.text.TextWatcher;

class StartDateWatcher implements TextWatcher {
  final SearchFragment fragment;

  StartDateWatcher(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void afterTextChanged(Editable s) {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {}

  @Override
  public void onTextChanged(CharSequence text, int start, int before,
                            int count) {
    // Move the end date up to the start date when it is earlier or unset
    long start_date = (Long) fragment.startDateView.getTag();
    // Example: a start tag of 5 March and an end tag of 1 March gives 5 > 1, so the end becomes 5
    // March. An end view showing only its hint has empty text and is overwritten as well.
    if (start_date > (Long) fragment.endDateView.getTag() ||
        fragment.endDateView.getText().length() < 1) {
      fragment.endDateView.setTag(start_date);
      // Copies the new start text, so both views show the same MM/dd/yyyy string.
      fragment.endDateView.setText(text);
    }
  }
}
