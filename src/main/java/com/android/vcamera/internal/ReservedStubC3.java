package com.android.vcamera.internal;

/**
 * Final class with no members beyond the implicit default constructor.
 */
public final class ReservedStubC3 {
}
