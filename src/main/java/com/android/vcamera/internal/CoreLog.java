/*
 * Adds the "CoreModule_" prefix to each tag and sends the message to the debug log.
 */
package com.android.vcamera.internal;

/**
 * Static logger
 */
public abstract class CoreLog {
    public static void log(String tag, String desc) {
        VCameraLog.logDebug("CoreModule_".concat(tag), desc);
    }
}
