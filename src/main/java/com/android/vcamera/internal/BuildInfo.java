/*
 * Fixed build constants: debugging off, a release build type and an application identifier string.
 */
package com.android.vcamera.internal;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.facebook.applinks";
    public static final String BUILD_TYPE = "release";
}
