package com.android.vcamera.internal;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.sp.sdk";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2000002;
    public static final String VERSION_NAME = "2.0.0.2";
}
