/*
 * Holds constant build flags: DEBUG is false, the build type is release, and there is an
 * application id string.
 */
package com.android.vcamera.internal;

public final class BuildConfig6 {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.facebook.gamingservices";
    public static final String BUILD_TYPE = "release";
}
