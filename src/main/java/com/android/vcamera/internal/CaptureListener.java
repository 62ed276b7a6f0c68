package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

/**
 * Events of one still capture, by the frame id submitCapture returned.
 */
public interface CaptureListener {
    void onCaptureStarted(long frameId, long timestamp);

    void onCaptureCompleted(long frameId, CaptureResult result);

    void onCaptureFailed(long frameId);
}
