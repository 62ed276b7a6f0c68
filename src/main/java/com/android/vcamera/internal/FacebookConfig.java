/*
 * Build constants: a release build type, debugging turned off, and the login package name.
 */
package com.android.vcamera.internal;

public final class FacebookConfig {
    public static final String BUILD_TYPE = "release";

    /**
     * DEBUG FLAG
     */
    public static final boolean DEBUG_ENABLED = false;

    public static final String LOGIN_PACKAGE = "com.facebook.login";
}
