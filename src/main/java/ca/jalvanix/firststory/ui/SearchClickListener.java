/*
 * On click, hides the soft keyboard attached to the fragment's search field and runs the
 * fragment's search, the same steps SearchFragment takes for the keyboard's search action.
 */
package ca.jalvanix.firststory.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

class SearchClickListener implements OnClickListener {
  final SearchFragment fragment;
  private final Activity activity;

  SearchClickListener(SearchFragment fragment, Activity activity) {
    this.fragment = fragment;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    InputMethodManager imm =
        (InputMethodManager) activity
            .getSystemService(Context.INPUT_METHOD_SERVICE);
    // Flags of 0 hide the keyboard no matter how it was shown.
    imm.hideSoftInputFromWindow(fragment.searchText.getWindowToken(), 0);
    fragment.performSearch();
  }
}
