package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

/**
 * Receives the events of one still capture from its snap handler.
 */
public interface CaptureHandler {
    void onThumbnailUpdate(long requestId, CaptureResult result);
}
