package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

/**
 * Logs every key of a request whose log tag contains the monitored tag (debug.monitor.capture
 * for captures, debug.monitor.repeating for repeating requests).
 */
public final class CaptureRequestOwner {

    public final void logIfContains(CaptureRequest request, String tag, String monitorTag) {
        if (request == null || tag == null || monitorTag == null || !tag.contains(monitorTag)) {
            return;
        }
        VCameraLog.logDebug(tag, "capture request:");
        request.getKeys().forEach(new CaptureRequestLogger(this, request, tag));
    }

    public final void logRepeatingIfContains(CaptureRequest request, String tag, String monitorTag) {
        if (request == null || tag == null || monitorTag == null || !tag.contains(monitorTag)) {
            return;
        }
        VCameraLog.logDebug(tag, "repeating request:");
        request.getKeys().forEach(new CaptureRequestLogger(this, request, tag));
    }
}
