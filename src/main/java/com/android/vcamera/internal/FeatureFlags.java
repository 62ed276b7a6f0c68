/*
 * Holds one global mutable switch, enabled, which starts as false.
 */
package com.android.vcamera.internal;

public abstract class FeatureFlags {
    public static boolean enabled = false;

}
