/*
 * Holds one DoubleCameraStrategy instance, created with the holder and never replaced.
 */
package com.android.vcamera.internal;

public final class ConfigHolder {
    public final DoubleCameraStrategy config = new DoubleCameraStrategy();
}
