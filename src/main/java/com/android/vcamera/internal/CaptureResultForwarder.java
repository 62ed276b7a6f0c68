/*
 * Listens for capture results and forwards those that carry the vendor docPoints value. Forwarding
 * posts to the owner's handler, which passes the raw CaptureResult to the owner's listener as a
 * capture-progress callback.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.android.vcamera.util.Utils;

public final class CaptureResultForwarder extends CaptureResultDispatcher2 {
    public final PreviewSessionConfigurator owner;

    public CaptureResultForwarder(PreviewSessionConfigurator data) {
        super(data);
        this.owner = data;
    }

    @Override
    public final void onDrmKeysLoaded(CameraSessionHost session, CaptureRequestData request, CaptureResultWrapper result) {
        ResultItem localItem = result;
        // Only results whose docPoints value is present are forwarded; all others are dropped
        // here.
        if ((Integer[]) Utils.getCaptureResultValue(result.captureResult, VivoCaptureResultKeys.docPoints) != null) {
            // Delivery is posted to the owner's handler, so the listener runs on that handler's
            // thread rather than the caller's.
            owner.handler.post(() -> this.dispatchResult(localItem));
        }
    }

    public final void dispatchResult(ResultItem localItem) {
        // The item is cast back to CaptureResultWrapper to unwrap the raw CaptureResult.
        CaptureResult captureResult = ((CaptureResultWrapper) localItem).captureResult;
        ((CaptureResultReceiver) this.owner.listener).onCaptureProgressed(captureResult);
    }
}
