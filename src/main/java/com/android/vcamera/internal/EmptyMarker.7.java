package com.android.vcamera.internal;

/**
 * Declares no members, and being final it cannot be subclassed.
 */
public final class EmptyMarker {
}
