package com.android.vcamera.internal;

/**
 * Declares no members of its own; everything comes from ThrowableCallback and Marker2.
 */
public abstract class AbstractSupport extends ThrowableCallback implements Marker2 {
}
