/*
 * Holds fixed build constants: debugging off, a release build type and a target application
 * package.
 */
package com.android.vcamera.internal;

public final class BuildConfig7 {
   public static final boolean DEBUG = false;
   public static final String APP_PACKAGE = "com.facebook.messenger";
   public static final String BUILD_TYPE = "release";
}
