/*
 * Stand-in for the shake detector library (com.shake.detector), which no registry serves: a small
 * accelerometer shake detector. See README.
 */
package com.shake.detector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Calls onShake when the accelerometer reads more than SHAKE_GRAVITY times the earth's gravity,
 * at most once a second.
 */
public class ShakeDetector implements SensorEventListener {
    private static final float SHAKE_GRAVITY = 2.5f;
    private static final long SHAKE_PAUSE_MS = 1000;

    private final ShakeListener listener;
    private long lastShake = -SHAKE_PAUSE_MS;
    private SensorManager sensorManager;

    public ShakeDetector(ShakeListener listener) {
        this.listener = listener;
    }

    /** Listens to the accelerometer; false when the device has none. */
    public boolean start(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        return accelerometer != null && sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_UI);
    }

    /** Stops listening to the accelerometer. */
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double gravities = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (gravities > SHAKE_GRAVITY && now - lastShake >= SHAKE_PAUSE_MS) {
            lastShake = now;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
