/*
 * Static logging front end over android.util.Log, gated by a bit mask held in logLevel: 2 is
 * error, 4 warn, 8 info and 16 debug. Verbose and wtf output is not gated. Most overloads go
 * through a private logX helper into println. println replaces an empty or all-whitespace tag with
 * TAG and, when asked, prefixes the message with the caller's class, method and line number.
 * Overloads that take a Throwable call Log directly, so their tag is not replaced. Of these, the
 * overloaded error, warn, info and debug forms still check the mask, while the verbose, wtf and
 * …WithThrowable forms do not.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;
import android.util.Log;

public class Logger3 {
    /**
     * These match android.util.Log's priority numbers. They are not the bits that logLevel checks.
     */
    public static final int ASSERT = 7;
    public static final int DEBUG = 3;
    public static final int ERROR = 6;
    public static final int INFO = 4;
    public static final String TAG = "y31";
    public static final int VERBOSE = 2;
    public static final int WARN = 5;

    /**
     * The default of 1 sets none of the checked bits, so error, warn, info and debug stay silent
     * until setLogLevel is called. Verbose and wtf still print.
     */
    private static int logLevel = 1;

    protected Logger3() {
    }

    /**
     * Sets the bit mask of enabled levels: 2 error, 4 warn, 8 info, 16 debug.
     *
     * @param level bit mask of enabled levels
     */
    public static void setLogLevel(int level) {

        // Any int is accepted as is. Example: 6 (2|4) turns on error and warn only; bit 1 and bits
        // above 16 have no effect.
        logLevel = level;

    }

    public static void warn(String msg) {
        logWarn(TAG, msg, false);
    }

    public static void wtf(String msg) {
        logWtf(TAG, msg, false);
    }

    public static void error(String msg) {
        logError(TAG, msg, false);
    }

    public static void info(String msg) {
        logInfo(TAG, msg, false);
    }

    public static void debug(String msg) {
        logDebug(TAG, msg, false);
    }

    public static void verboseDefault(String msg) {
        logVerbose(TAG, msg, false);
    }

    public static void verbose(String tag, String msg) {
        logVerbose(tag, msg, false);
    }

    public static void verboseWithStack(String tag, String msg, boolean printStack) {
        logVerbose(tag, msg, printStack);
    }

    /**
     * The …WithThrowable methods call Log directly, with no mask check and no tag replacement.
     */
    public static void verboseWithThrowable(String tag, String msg, Throwable tr) {
        Log.v(tag, msg, tr);
    }

    public static void warnTagged(String tag, String msg) {
        logWarn(tag, msg, false);
    }

    public static void warnWithStack(String tag, String msg, boolean printStack) {
        logWarn(tag, msg, printStack);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void wtfTagged(String tag, String msg) {
        logWtf(tag, msg, false);
    }

    public static void wtfWithStack(String tag, String msg, boolean printStack) {
        logWtf(tag, msg, printStack);
    }

    public static void wtfWithThrowable(String tag, String msg, Throwable tr) {
        Log.wtf(tag, msg, tr);
    }

    public static void errorTagged(String tag, String msg) {
        logError(tag, msg, false);
    }

    public static void errorWithStack(String tag, String msg, boolean printStack) {
        logError(tag, msg, printStack);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void infoTagged(String tag, String msg) {
        logInfo(tag, msg, false);
    }

    public static void infoWithStack(String tag, String msg, boolean printStack) {
        logInfo(tag, msg, printStack);
    }

    public static void infoWithThrowable(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void debugTagged(String tag, String msg) {
        logDebug(tag, msg, false);
    }

    public static void debugWithStack(String tag, String msg, boolean printStack) {
        logDebug(tag, msg, printStack);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void verbose(String msg) {
        logVerbose(TAG, msg, false);
    }

    public static void verbose(String tag, String msg, Throwable e) {
        Log.v(tag, msg, e);
    }

    public static void verbose(String tag, String msg, boolean printStack) {
        logVerbose(tag, msg, printStack);
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg, false);
    }

    public static void warn(String tag, String msg, Throwable e) {
        // The Throwable overload checks the warn bit itself, because it calls Log directly rather
        // than going through logWarn.
        if ((logLevel & 4) == 4) {
            Log.w(tag, msg, e);
        }
    }

    public static void warn(String tag, String msg, boolean printStack) {
        logWarn(tag, msg, printStack);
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

    public static void debug(String tag, String msg) {
        logDebug(tag, msg, false);
    }

    public static void debug(String tag, String msg, Throwable e) {
        // 0x10 is 16, the debug bit.
        if ((logLevel & 0x10) == 16) {
            Log.d(tag, msg, e);
        }
    }

    public static void debug(String tag, String msg, boolean printStack) {
        logDebug(tag, msg, printStack);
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

    private static void logVerbose(String tag, String msg, boolean printStack) {
        println(Log.VERBOSE, tag, msg, printStack);
    }

    private static void logDebug(String tag, String msg, boolean printStack) {
        if ((logLevel & 0x10) == 16) {
            println(Log.DEBUG, tag, msg, printStack);
        }
    }

    private static void logInfo(String tag, String msg, boolean printStack) {
        if ((logLevel & 8) == 8) {
            println(Log.INFO, tag, msg, printStack);
        }
    }

    private static void logError(String tag, String msg, boolean printStack) {
        if ((logLevel & 2) == 2) {
            println(Log.ERROR, tag, msg, printStack);
        }
    }

    private static void logWarn(String tag, String msg, boolean printStack) {
        if ((logLevel & 4) == 4) {
            println(Log.WARN, tag, msg, printStack);
        }
    }

    private static void logWtf(String tag, String msg, boolean printStack) {
        println(Log.ASSERT, tag, msg, printStack);
    }

    private static void println(int level, String tag, String msg, boolean printStack) {
        String resolvedTag = resolveTag(tag);
        // Frame 3 of a new stack trace is the code that called the public wrapper: 0 is println, 1
        // the logX helper and 2 the wrapper. Example result: "[com.x.Foo:(run:42)]---msg". Each
        // part builds its own Throwable.
        String message = printStack ? "[" + new Throwable().getStackTrace()[3].getClassName() + ":(" + new Throwable().getStackTrace()[3].getMethodName() + ":" + new Throwable().getStackTrace()[3].getLineNumber() + ")]---" + msg : msg;
        // Assert-level messages go through Log.wtf rather than Log.println.
        if (level == Log.ASSERT) {
            Log.wtf(resolvedTag, message);
        } else {
            Log.println(level, resolvedTag, message);
        }
    }

    private static String resolveTag(String tag) {
        // A null, empty or all-whitespace tag becomes TAG.
        return (TextUtils.isEmpty(tag) || isBlank(tag)) ? TAG : tag;
    }

    private static boolean isBlank(String input) {
        // Null counts as blank, so a null tag also falls back to TAG.
        if (input == null) {
            return true;
        }
        int len = input.length();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            if (!Character.isWhitespace(c)) {
                return false;
            }
        }
        return true;
    }
}
