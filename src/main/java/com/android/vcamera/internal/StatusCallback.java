package com.android.vcamera.internal;

/**
 * Empty interface with no methods to implement.
 */
public interface StatusCallback {
}
