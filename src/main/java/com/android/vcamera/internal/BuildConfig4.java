package com.android.vcamera.internal;

/**
 * Constants for a release build; DEBUG is always false.
 */
public final class BuildConfig4 {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.facebook.bolts";
    public static final String BUILD_TYPE = "release";

}
