package com.android.vcamera.internal;

/**
 * A view of the recorder screen that turns its content with the device. The recorder passes the
 * new rotation in degrees when the device orientation changes.
 */
public interface RotationListener {
    void onStatusChanged(int rotation);
}
