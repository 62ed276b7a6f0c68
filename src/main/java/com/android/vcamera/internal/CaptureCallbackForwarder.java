package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.util.Pair;

import com.android.vcamera.util.Utils;

/**
 * Forwards each callback to the owner's resultHandler, cast to CaptureResultHandler on every call.
 */
public final class CaptureCallbackForwarder implements CaptureCallback {
    public final ThumbnailSnapController2 owner;

    public CaptureCallbackForwarder(ThumbnailSnapController2 controller) {
        this.owner = controller;
    }

    @Override
    public final void onComplete() {
        ((CaptureResultHandler) this.owner.resultHandler).onComplete();
    }

    @Override
    public final void onCaptureResult(CaptureResult captureResult) {
        Object result;
        // Before forwarding, the holder receives the request tracker paired with the controller's
        // previous captureResult.
        if (this.owner.resultHolder != null) {
            ObjectValueHolder holder = this.owner.resultHolder;
            ThumbnailSnapController2 controller = this.owner;
            result = ((CaptureResultHandler) controller.resultHandler).requestTracker;
            Object lastResult = controller.captureResult;
            holder.value = new Pair(result, lastResult);
        }

        // A SelectPreviewFrameAsThumbnailNode receives the event only when isoGain is absent. The
        // result is forwarded to the handler either way.
        if (this.owner.thumbnailNode instanceof SelectPreviewFrameAsThumbnailNode) {
            result = Utils.getCaptureResultValue(captureResult, VivoCaptureResultKeys.isoGain);
            boolean present;
            if (result != null) {
                present = true;
            } else {
                present = false;
            }

            Boolean hasValue = present;
            if (!hasValue) {
                this.owner.thumbnailNode.handleEvent(new CaptureResultEvent(captureResult));
            }
        }

        ((CaptureResultHandler) this.owner.resultHandler).onCaptureResult(captureResult);
    }

    @Override
    public final void onFrame(long id, int first, int second) {
        ((CaptureResultHandler) this.owner.resultHandler).onFrame(id, first, second);
    }
}
