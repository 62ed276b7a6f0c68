/*
 * Relays capture callbacks to the owning ThumbnailSnapController2's handler and updates owner
 * state first. On each result it pairs the handler's requestTracker with the owner's stored
 * captureResult into previewFrameHolder. It also passes results that lack an isoGain value to a
 * preview-frame thumbnail node. Owner fields are read on every call, so changes to the owner after
 * construction take effect.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.util.Pair;

import com.android.vcamera.util.Utils;

/**
 * Forwards each callback to the owner's snapHandler, cast to SnapNonCoreHandler on every call.
 */
public final class CaptureCallbackForwarder implements CaptureCallback {
    public final ThumbnailSnapController2 owner;

    public CaptureCallbackForwarder(ThumbnailSnapController2 controller) {
        this.owner = controller;
    }

    @Override
    public final void onComplete() {
        ((SnapNonCoreHandler) this.owner.snapHandler).onComplete();
    }

    @Override
    public final void onCaptureResult(CaptureResult captureResult) {
        Object result;
        // The pair uses the owner's stored captureResult field, not the incoming result. It is
        // skipped when no holder is set.
        if (this.owner.previewFrameHolder != null) {
            ObjectValueHolder holder = this.owner.previewFrameHolder;
            ThumbnailSnapController2 controller = this.owner;
            result = ((SnapNonCoreHandler) controller.snapHandler).requestTracker;
            Object lastResult = controller.captureResult;
            holder.value = new Pair(result, lastResult);
        }

        // A null node fails instanceof, so it is skipped.
        if (this.owner.thumbnailNode instanceof SelectPreviewFrameAsThumbnailNode) {
            result = Utils.getCaptureResultValue(captureResult, VivoCaptureResultKeys.isoGain);
            boolean present;
            if (result != null) {
                present = true;
            } else {
                present = false;
            }

            Boolean hasValue = present;
            // Only results whose isoGain lookup returned null are submitted to the thumbnail node;
            // results that carry the key are not.
            if (!hasValue) {
                this.owner.thumbnailNode.submit(new CaptureResultEvent(captureResult));
            }
        }

        ((SnapNonCoreHandler) this.owner.snapHandler).onCaptureResult(captureResult);
    }

    @Override
    public final void onFrame(long id, int first, int second) {
        ((SnapNonCoreHandler) this.owner.snapHandler).onFrame(id, first, second);
    }
}
