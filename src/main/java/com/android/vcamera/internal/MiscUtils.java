package com.android.vcamera.internal;

/**
 * Provides a static reset method whose body does nothing.
 */
public final class MiscUtils {

    public static void reset() {

    }
}
