package com.android.vcamera.internal;

import android.text.TextUtils;
import android.util.Log;

/**
 * Lightweight logging helper that adds a thin abstraction layer on top of the
 * Android SDK logging API.
 */
public class Logger3 {

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int ASSERT = Log.ASSERT;

    public static final String TAG = "z31";

    /**
     * The default of 1 sets none of the bits 2, 4, 8 or 16, so error, warn, info and debug output
     * stays off until setLogLevel is called. Verbose and wtf are never gated.
     */
    private static int logLevel = 1;

    private Logger3() {
        // Private Logger constructor
    }

    /**
     * Sets the bit mask of enabled levels: 2 error, 4 warn, 8 info, 16 debug.
     *
     * @param level bit mask of enabled levels
     */
    public static void setLogLevel(int level) {

        // Bits combine: 6 enables error and warn, and 30 (2|4|8|16) enables all four gated levels.
        // Other bits have no effect.
        logLevel = level;

    }

    public static void verbose(String msg) {
        logVerbose(TAG, msg, false);
    }

    public static void verbose(String tag, String msg) {
        logVerbose(tag, msg, false);
    }

    /**
     * Throwable overloads call Log directly, skipping resolveTag and the caller prefix. A blank
     * tag is passed through unchanged.
     */
    public static void verbose(String tag, String msg, Throwable e) {
        Log.v(tag, msg, e);
    }

    public static void verbose(String tag, String msg, boolean printStack) {
        logVerbose(tag, msg, printStack);
    }

    public static void warn(String msg) {
        logWarn(TAG, msg, false);
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg, false);
    }

    /**
     * Gated by the warn bit, but the tag is not resolved here, unlike the String-only overloads.
     */
    public static void warn(String tag, String msg, Throwable e) {
        if ((logLevel & 4) == 4) {
            Log.w(tag, msg, e);
        }
    }

    public static void warn(String tag, String msg, boolean printStack) {
        logWarn(tag, msg, printStack);
    }

    public static void wtf(String msg) {
        logWtf(TAG, msg, false);
    }

    public static void wtf(String tag, String msg) {
        logWtf(tag, msg, false);
    }

    public static void wtf(String tag, String msg, Throwable e) {
        Log.wtf(tag, msg, e);
    }

    public static void wtf(String tag, String msg, boolean printStack) {
        logWtf(tag, msg, printStack);
    }

    private static String resolveTag(String tag) {
        // An empty, all-whitespace or null tag falls back to TAG, so "  " logs under "z31".
        return (TextUtils.isEmpty(tag) || isBlank(tag)) ? TAG : tag;
    }

    public static void debug(String msg) {
        logDebug(TAG, msg, false);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg, false);
    }

    public static void debug(String tag, String msg, Throwable e) {
        if ((logLevel & 0x10) == 16) {
            Log.d(tag, msg, e);
        }
    }

    public static void debug(String tag, String msg, boolean printStack) {
        logDebug(tag, msg, printStack);
    }

    public static void error(String msg) {
        logError(TAG, msg, false);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg, false);
    }

    public static void error(String tag, String msg, Throwable e) {
        if ((logLevel & 2) == 2) {
            Log.e(tag, msg, e);
        }
    }

    public static void error(String tag, String msg, boolean printStack) {
        logError(tag, msg, printStack);
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void info(String msg) {
        logInfo(TAG, msg, false);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg, false);
    }

    public static void info(String tag, String msg, Throwable e) {
        if ((logLevel & 8) == 8) {
            Log.i(tag, msg, e);
        }
    }

    public static void info(String tag, String msg, boolean printStack) {
        logInfo(tag, msg, printStack);
    }

    /**
     * Null counts as blank, and so does the empty string, because the loop never runs.
     */
    private static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        int length = value.length();
        for (int index = 0; index < length; index++) {
            if (!Character.isWhitespace(value.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    private static void println(int priority, String tag, String msg, boolean printStack) {
        String resolvedTag = resolveTag(tag);
        String resolvedMsg = msg;
        if (printStack) {
            // The fixed index relies on an exact call depth through the public overload and the
            // logX helper. Adding or removing a wrapper layer changes which frame is reported. A
            // shorter stack throws ArrayIndexOutOfBoundsException.
            StackTraceElement caller = new Throwable().getStackTrace()[4];
            resolvedMsg = "[" + caller.getClassName() + ":(" + caller.getMethodName() + ":"
                    + caller.getLineNumber() + ")]---" + resolvedMsg;
        }
        // ASSERT goes through Log.wtf so it gets wtf handling instead of being printed as a plain
        // priority-7 line.
        if (priority == Log.ASSERT) {
            Log.wtf(resolvedTag, resolvedMsg);
            return;
        }
        Log.println(priority, resolvedTag, resolvedMsg);
    }

    private static void logWtf(String tag, String msg, boolean printStack) {
        println(Log.ASSERT, tag, msg, printStack);
    }

    private static void logDebug(String tag, String msg, boolean printStack) {
        if ((logLevel & 0x10) == 16) {
            println(Log.DEBUG, tag, msg, printStack);
        }
    }

    private static void logError(String tag, String msg, boolean printStack) {
        if ((logLevel & 2) == 2) {
            println(Log.ERROR, tag, msg, printStack);
        }
    }

    private static void logInfo(String tag, String msg, boolean printStack) {
        if ((logLevel & 8) == 8) {
            println(Log.INFO, tag, msg, printStack);
        }
    }

    private static void logVerbose(String tag, String msg, boolean printStack) {
        println(Log.VERBOSE, tag, msg, printStack);
    }

    private static void logWarn(String tag, String msg, boolean printStack) {
        if ((logLevel & 4) == 4) {
            println(Log.WARN, tag, msg, printStack);
        }
    }
}
