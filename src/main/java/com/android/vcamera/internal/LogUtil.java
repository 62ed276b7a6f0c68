package com.android.vcamera.internal;

/**
 * 日志工具类
 */
public abstract class LogUtil {

    /**
     * Appends value then suffix to the caller's builder, mutating it, and logs its whole contents.
     */
    public static void appendAndLog(StringBuilder sb, Object value,
                         String suffix, String tag) {
        sb.append(value);
        sb.append(suffix);
        VCameraLog.logDebug(tag, sb.toString());
    }

    /**
     * Appends the value to the caller's builder and logs its whole contents.
     */
    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        sb.append(value);
        VCameraLog.logDebug(tag, sb.toString());
    }

    /**
     * Logs the message followed by the value.
     */
    public static void logValue(Object value, String message, String tag) {
        VCameraLog.logDebug(tag, message + value);
    }

    public static void d(String tag, String msg) {
        VCameraLog.logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        VCameraLog.logInfo(tag, msg);
    }

    public static void w(String tag, String msg) {
        VCameraLog.logWarning(tag, msg);
    }
}
