package com.android.vcamera.internal;

/**
 * Camera operations that a guard can watch.
 */
public enum CameraEvent2 {
    CAMERA_INIT,
    CAMERA_OPEN,
    CAMERA_CLOSE,
    CAMERA_CAPTURE,
    DUMMY_CAMERA_OPEN
}
