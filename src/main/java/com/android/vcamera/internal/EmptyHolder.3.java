package com.android.vcamera.internal;

/**
 * Declares no members; final, so it cannot be subclassed.
 */
public final class EmptyHolder {
}
