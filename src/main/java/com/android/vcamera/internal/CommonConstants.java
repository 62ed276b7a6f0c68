/*
 * Holds compile-time constants: a package-name string, a disabled debug flag and the release build
 * type.
 */
package com.android.vcamera.internal;

/**
 * 定义通用常量
 */
public final class CommonConstants {
    public static final String FACEBOOK_PACKAGE = "com.facebook.common";

    public static final boolean DEBUG_ENABLED = false;

    public static final String BUILD_TYPE = "release";
}
