package ca.jalvanix.mapping.ui;

/**
 * A callback interface for implementors. Useful for allowing an 
 * EntryListFragment to get a CursorItemizedOverlay (if they view it on a map)
 * without passing in a reference to the fragment themselves. 
 */
public interface OnCreateListAdapterListener {
    /** 
     * Called to allow an implementor to set a CursorItemizedOverlay list adapter
     */
    public void onEntryListCreated(EntryListFragment fragment);
}
