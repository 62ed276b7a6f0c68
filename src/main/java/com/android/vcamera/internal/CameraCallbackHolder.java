package com.android.vcamera.internal;

/**
 * Holds the camera callbacks of the vendor camera manager that SingletonHandler opened.
 */
public final class CameraCallbackHolder {
}
