/*
 * Displays the MapView supplied by the hosting activity, which must implement
 * OnMapViewReadyListener. The same view object can outlive this fragment's view, so onCreateView
 * and onDestroyView detach it from any current parent before reuse. Centre and zoom are saved
 * under "lat", "lng" and "zoom" and applied to the view's controller when the fragment's view is
 * recreated.
 */
package ca.jalvanix.mapping.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.jalvanix.mapping.view.MapView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;

public class MapFragment extends SherlockFragment{
    private final static String LOG_TAG = "MapFragment";
    private MapView mapView = null;
    private OnMapViewReadyListener mapViewProvider;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // Casting at attach time makes a host without the interface fail as soon as the
            // fragment is attached, before any view is built.
            mapViewProvider = (OnMapViewReadyListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Must implement OnMapViewReadyListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without retention the fragment is recreated with its activity, so the position survives
        // only through the saved-state bundle.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mapView = mapViewProvider.getMapView(); // The provider creates the mapView once and reuses it
        final ViewGroup p = (ViewGroup) mapView.getParent(); // First we must let go of the old mapView before we can use it again.
        if (p != null) {
            p.removeView(mapView);
        }
        // Only "lat" is tested; getInt would return 0 for a missing "lng" or "zoom", but
        // onSaveInstanceState always writes all three keys together.
        if(savedInstanceState != null && savedInstanceState.containsKey("lat")){
            final int lat = savedInstanceState.getInt("lat"); 
            final int lng = savedInstanceState.getInt("lng");
            final int zoomLevel = savedInstanceState.getInt("zoom"); 
            
            // The ints are microdegrees, as returned by getLatitudeE6 and getLongitudeE6; for
            // example, 45500000 means 45.5 degrees.
            final GeoPoint center = new GeoPoint(lat, lng);
            final MapController mc = mapView.getController();
            mc.setCenter(center);
            mc.setZoom(zoomLevel);
            Log.d(LOG_TAG, "initiating mapview with saved instance data: "+center + " @ " + zoomLevel);
        }
        return mapView;
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            final ViewGroup p = (ViewGroup) mapView.getParent(); // First we must let go of the old mapView before we can use it again.
            if (p != null) {
                p.removeView(mapView);
            }
            // Clearing the field means the next onCreateView fetches the view again from the
            // provider, and onSaveInstanceState skips it in the meantime.
            mapView = null;
        }
        super.onDestroyView();
    }
    

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// mapView is null after onDestroyView; the state is then saved without a position.
        if (mapView != null) {
            GeoPoint center = mapView.getMapCenter();
    	
            // The coordinates are stored as ints in microdegrees, so restoring them into a
            // GeoPoint gives back the same point with no rounding.
            outState.putInt("lat", center.getLatitudeE6());
            outState.putInt("lng", center.getLongitudeE6());
            outState.putInt("zoom", mapView.getZoomLevel());
        }
        
    	super.onSaveInstanceState(outState);
    }
}
