package com.android.vcamera.internal;

/**
 * Has no fields or methods, so it holds no state.
 */
public final class NoOpMarker {
}
