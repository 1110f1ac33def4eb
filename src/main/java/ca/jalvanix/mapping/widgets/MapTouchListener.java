package ca.jalvanix.mapping.widgets;

import android.view.MotionEvent;

/** Callback for every touch on the map, before the map handles it. */
public interface MapTouchListener {
    public void onMapTouch(MotionEvent event);
}
