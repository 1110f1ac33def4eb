/*
 * Clears the search field of the given SearchFragment when clicked, then tells the fragment's
 * listener that the search was cleared.
 */
package ca.jalvanix.firststory.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ClearClickListener implements OnClickListener {
  final SearchFragment fragment;

  ClearClickListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.searchText.setText("");
    fragment.listener.onSearchCleared();
  }
}
