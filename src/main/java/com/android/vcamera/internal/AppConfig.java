package com.android.vcamera.internal;

/**
 * 应用配置类
 *
 * <p>构建配置，用于区分构建类型。
 *
 */
public final class AppConfig {
    /**
     * Compile-time constants are inlined into callers, so changing them means recompiling those
     * callers.
     */
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";

    public static final String FACEBOOK_PACKAGE = "com.facebook";
}
