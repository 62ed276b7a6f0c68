package com.android.vcamera.internal;

/**
 * Debug logging of the engine on top of VCameraLog. Text can be gathered in a TextBuilderHolder2
 * and written at once with logInfo.
 */
public final class DebugLogger {
    private static final DebugLogger INSTANCE = new DebugLogger();

    private DebugLogger() {
    }

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    public static void debug(String tag, String message) {
        VCameraLog.logDebug(tag, message);
    }

    public static void info(String tag, String message) {
        VCameraLog.logInfo(tag, message);
    }

    public static void log(String tag, String message) {
        VCameraLog.logDebug(tag, message);
    }

    /**
     * Adds the text to the holder; a null holder (logging off) drops it.
     */
    public static void log(String text, TextBuilderHolder2 holder) {
        if (holder != null) {
            holder.builder.append(text);
        }
    }

    /**
     * Logs the message followed by the text gathered in the holder.
     */
    public static void logInfo(String tag, String message, TextBuilderHolder2 holder) {
        if (holder != null) {
            VCameraLog.logInfo(tag, message + holder.builder);
        }
    }
}
