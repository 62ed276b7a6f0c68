package com.android.vcamera.internal;

/**
 * Details about the build type and etc.
 */
public final class BuildConfig8 {
    /**
     * These are compile-time constants, so callers get the values inlined.
     */
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.facebook.share";
}
