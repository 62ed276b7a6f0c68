package com.android.vcamera.internal;

/**
 * Declares an empty final class with no fields or methods.
 */
public final class ReservedStubC {
}
