package com.android.vcamera.internal;

/**
 * 日志工具类
 */
public abstract class LogUtil {

    /**
     * Appends n then s to the caller's builder, mutating it, and logs its whole contents.
     */
    public static void appendAndLog(StringBuilder sb, int n,
                         String s, String tag) {
        sb.append(n);
        sb.append(s);
        VCameraLog.logDebug(tag, sb.toString());
    }
}
