package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

/**
 * Receives the partial results of the preview requests.
 */
public interface CaptureProgressObserver {
    void onCaptureProgressed(CaptureResult result);
}
