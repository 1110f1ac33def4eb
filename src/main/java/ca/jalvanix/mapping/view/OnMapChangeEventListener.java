package ca.jalvanix.mapping.view;

import ca.jalvanix.mapping.event.MapChangeEvent;

/** Callback for when a MapView's centre, zoom or spans change. */
public interface OnMapChangeEventListener {
    public void onMapChanged(MapChangeEvent changeEvent);
}
