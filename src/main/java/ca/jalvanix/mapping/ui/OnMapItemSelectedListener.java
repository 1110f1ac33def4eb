package ca.jalvanix.mapping.ui;

import ca.jalvanix.mapping.widgets.MapItem;

/** Callback for when an entry is selected. */
public interface OnMapItemSelectedListener {
    /**
     * Receives the item at the clicked list position.
     */
    public void onMapItemSelected(MapItem item); 
}
