package com.android.vcamera.internal;

/**
 * Which side of the device a mode's camera faces.
 */
public enum LensFacing {
    FRONT,
    BACK
}
