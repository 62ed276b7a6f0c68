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

    /**
     * Setting mode the old recorder screen starts in.
     */
    public static final int DEFAULT_SETTING = 0;

    // remote and external source state read by the frame pre-processor
    public static int remoteSourceStatus;
    public static String externalStreamState;
    public static boolean highQuality;
    public static boolean mirrorExternal;
    public static int externalRotation;
}
