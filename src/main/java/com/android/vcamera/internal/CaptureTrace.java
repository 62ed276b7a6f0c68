package com.android.vcamera.internal;

import android.os.Trace;

import com.android.vcamera.util.Utils;

/**
 * Systrace sections around the SDK's camera steps. A section begun with "needMemoryInfo" also logs
 * the memory state.
 */
public abstract class CaptureTrace {
    /**
     * Debug switch read by the renderers; sections are written either way.
     */
    public static boolean enabled = SystemProps.getBoolean("persist.vivo.camera.trace", false);

    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    public static void beginSection(String name, String extra) {
        if ("needMemoryInfo".equals(extra)) {
            VCameraLog.logDebug("CaptureTrace", name + " " + Utils.getMemoryInfo());
        }
        Trace.beginSection(name);
    }

    /**
     * Ends the innermost open section of this thread; the name only pairs it with its begin.
     */
    public static void endSection(String name) {
        Trace.endSection();
    }
}
