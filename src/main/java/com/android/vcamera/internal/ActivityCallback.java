package com.android.vcamera.internal;

/**
 * Zoom gesture events: start, each new zoom value, and end. The recorder screen, the control
 * panels and the default listener of AdjustCameraView implement it.
 */
public interface ActivityCallback {
    void onZoomStart();

    void onZoomChanged(float value);

    void onZoomEnd();
}
