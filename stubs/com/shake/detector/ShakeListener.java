/*
 * Stand-in for the shake detector library (com.shake.detector), which no registry serves. See
 * README.
 */
package com.shake.detector;

/**
 * Told of each shake that a ShakeDetector sees.
 */
public interface ShakeListener {
    void onShake();
}
