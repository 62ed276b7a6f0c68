package com.android.vcamera.internal;

/**
 * The same logger as Logger3 under the name most callers use: the static methods and the log
 * level are Logger3's, so both names log alike. d, w and printError are the short names some
 * callers use for debug, warn and error.
 */
public class Logger4 extends Logger3 {

    private Logger4() {
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void printError(String msg) {
        error(msg);
    }
}
