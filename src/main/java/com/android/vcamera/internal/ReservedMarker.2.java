package com.android.vcamera.internal;

/**
 * Final class with no members, so it cannot be subclassed.
 */
public final class ReservedMarker {
}
