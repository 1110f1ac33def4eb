/*
 * Host activity callbacks for a cleared search and for a picked result, given as a map item.
 */
package ca.jalvanix.firststory.ui;

import ca.jalvanix.mapping.widgets.MapItem;

public interface SearchListener {
  public void onSearchCleared();

  public void onResultSelected(MapItem item);
}
