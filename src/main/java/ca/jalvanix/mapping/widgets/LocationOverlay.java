package ca.jalvanix.mapping.widgets;

import android.content.Context;
import android.location.Location;
import android.view.MotionEvent;

import com.google.android.maps.MyLocationOverlay;

/**
 * The user's location on the map. While following, each new location centres the map on it.
 * Every touch on the map is passed to the MapTouchListener.
 */
public class LocationOverlay extends MyLocationOverlay {
    private final com.google.android.maps.MapView mapView;
    private MapTouchListener mapTouchListener;
    private boolean following;

    public LocationOverlay(Context context, com.google.android.maps.MapView mapView) {
        super(context, mapView);
        this.mapView = mapView;
    }

    public void setMapTouchListener(MapTouchListener mapTouchListener) {
        this.mapTouchListener = mapTouchListener;
    }

    /** Following needs the location, so it is switched on here too. */
    public void setFollowing(boolean following) {
        this.following = following;
        if (following) {
            enableMyLocation();
            if (getMyLocation() != null) {
                mapView.getController().animateTo(getMyLocation());
            }
        }
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        if (following) {
            mapView.getController().animateTo(getMyLocation());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, com.google.android.maps.MapView mapView) {
        if (mapTouchListener != null) {
            mapTouchListener.onMapTouch(event);
        }
        return false;
    }
}
