package com.android.vcamera.internal;

import android.util.Log;

/**
 * Logger of the system-service clients (the super process and scene services, the service
 * manager lookups). Messages without a tag go under "SpSdk".
 */
public final class Logger2 {
    private static final String TAG = "SpSdk";

    private Logger2() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void errorWithException(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void logException(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void logThrowable(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
