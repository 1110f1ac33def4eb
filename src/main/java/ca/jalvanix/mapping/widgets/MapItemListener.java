package ca.jalvanix.mapping.widgets;

/** Callback for when a map item's marker is tapped. */
public interface MapItemListener {
    public void onMapItemTapped(MapItem item);
}
