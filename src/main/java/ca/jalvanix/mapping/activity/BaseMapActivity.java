/*
 * Lazily builds one MapView per activity instance, with a LocationOverlay attached, and returns
 * that same view to every fragment that asks through getMapView. The first call to getMapView or
 * getLocationOverlay creates both objects, and subclasses customise the view in configureMapView
 * before the overlay is added. onPause and onResume switch the overlay's compass and location
 * tracking off and on, but only once the overlay exists.
 */
package ca.jalvanix.mapping.activity;

import android.view.MotionEvent;

import ca.jalvanix.mapping.StringIds;
import ca.jalvanix.mapping.ui.OnMapViewReadyListener;
import ca.jalvanix.mapping.view.MapView;
import ca.jalvanix.mapping.view.OnMapChangeEventListener;
import ca.jalvanix.mapping.widgets.LocationOverlay;
import ca.jalvanix.mapping.widgets.MapTouchListener;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A base class for implementing activities that contain a map.
 * Provides a MapView and a location overlay to the implementation.
 */
public abstract class BaseMapActivity extends SherlockFragmentActivity
    implements OnMapViewReadyListener, OnMapChangeEventListener, MapTouchListener {

    /**
     * Called once, inside the first getMapView call, after mapView is assigned but before the
     * overlay exists, so a getLocationOverlay call from here returns null.
     */
    protected abstract void configureMapView(MapView mapView);

    private MapView mapView;
    private LocationOverlay locationOverlay;

    @Override
    public MapView getMapView() {
        if (mapView == null) {
            mapView = new MapView(BaseMapActivity.this,
                    getResources().getString(StringIds.maps_api_key));
            mapView.setClickable(true);
            mapView.setOnMapChangeEventListener(this);
            configureMapView(mapView);

            locationOverlay = new LocationOverlay(BaseMapActivity.this, mapView);
            locationOverlay.setMapTouchListener(this);
            // The overlay is added after configureMapView, so any overlays added there come
            // earlier in the overlay list.
            mapView.getOverlays().add(locationOverlay);
        }
        return mapView;
    }

    @Override
    public void onMapTouch(MotionEvent event) {
        // Stub for subclasses
    }

    public LocationOverlay getLocationOverlay() {
        if (locationOverlay == null) {
            // Ensure the location overlay is initialized
            getMapView();
        }
        return locationOverlay;
    }

    @Override
    protected void onPause() {
        // The overlay is null if nothing requested the map before this pause, so there is nothing
        // to stop.
        if (locationOverlay != null) {
            locationOverlay.disableCompass();
            locationOverlay.disableMyLocation();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // super runs first here and last in onPause, so tracking starts after the activity resumes
        // and stops before it pauses.
        super.onResume();

        if (locationOverlay != null) {
            locationOverlay.enableCompass();
            locationOverlay.enableMyLocation();
        }
    }
}
