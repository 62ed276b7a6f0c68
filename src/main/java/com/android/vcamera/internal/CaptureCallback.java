/*
 * Callback interface for frame size updates, capture results and completion.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

public interface CaptureCallback {
    void onFrame(long frameIndex, int width, int height);
    void onCaptureResult(CaptureResult result);
    void onComplete();
}
