package ca.jalvanix.mapping.ui;

import ca.jalvanix.mapping.view.MapView;

/**
 * Implementors should return the same instance on every call; MapFragment detaches and reattaches
 * it.
 */
public interface OnMapViewReadyListener {
    /** Returns the mapview to be shown */
    public MapView getMapView();
}
