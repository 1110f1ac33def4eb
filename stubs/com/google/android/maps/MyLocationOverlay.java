/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves: a plain
 * map with centre, zoom, spans, overlays and touches, and no tiles. See README.
 */
package com.google.android.maps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Keeps the user's location from the GPS provider, and the compass bearing, while enabled.
 */
public class MyLocationOverlay extends Overlay implements LocationListener, SensorEventListener {
    private final LocationManager locationManager;
    private final SensorManager sensorManager;
    private final MapView mapView;
    private GeoPoint myLocation;
    private float orientation;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.mapView = mapView;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public synchronized boolean enableMyLocation() {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    public synchronized void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    public synchronized boolean enableCompass() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        return sensor != null
                && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public synchronized void disableCompass() {
        sensorManager.unregisterListener(this);
    }

    public GeoPoint getMyLocation() {
        return myLocation;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        myLocation = new GeoPoint((int) (location.getLatitude() * 1E6),
                (int) (location.getLongitude() * 1E6));
        mapView.postInvalidate();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // This stub only stores the bearing and offers no getter or drawing, unlike the library's
        // overlay, which draws a compass from it.
        orientation = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
