/*
 * Holds fixed build constants: library package name, a disabled debug flag, and release type.
 */
package com.android.vcamera.internal;

public final class BuildConfig5 {
  public static final String LIBRARY_PACKAGE_NAME = "com.facebook.core";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
