package com.android.vcamera.internal;

/**
 * Declares no fields or methods of its own.
 */
public final class EmptyHolder13 {
}
