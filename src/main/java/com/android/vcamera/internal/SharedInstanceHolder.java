/*
 * Holds one shared CameraUnitExecutor, created when this class initializes.
 */
package com.android.vcamera.internal;

public abstract class SharedInstanceHolder {
    public static final CameraUnitExecutor defaultInstance = new CameraUnitExecutor();
}
