package com.android.vcamera.internal;

/**
 * Names the crash type that AutoAnalyseLogger reports.
 */
public final class CrashTypeNames {
    private CrashTypeNames() {
    }

    public static String typeName(int type) {
        return "CrashType" + type;
    }
}
