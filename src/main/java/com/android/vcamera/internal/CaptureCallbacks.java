package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.os.Handler;

/**
 * The capture events of one dispatchCapture call, handed to the caller's listener on the caller's
 * handler.
 */
public final class CaptureCallbacks implements CaptureHandler {
    public final CameraParameterController controller;
    public final CaptureListener listener;
    public final Handler handler;

    public CaptureCallbacks(CameraParameterController controller, CaptureListener listener, Handler handler) {
        this.controller = controller;
        this.listener = listener;
        this.handler = handler;
    }

    public final void onShutterSound(long requestId, long timestamp) {
        VCameraLog.logCaptureWithId("CaptureCallbacks", requestId, "onShutterSound timestamp=" + timestamp);
        if (listener != null) {
            handler.post(() -> listener.onCaptureStarted(requestId, timestamp));
        }
    }

    @Override
    public final void onThumbnailUpdate(long requestId, CaptureResult result) {
        VCameraLog.logCaptureWithId("CaptureCallbacks", requestId, "onThumbnailUpdate");
        if (listener != null) {
            handler.post(() -> listener.onCaptureCompleted(requestId, result));
        }
    }

    public final void onCaptureFailed(long requestId) {
        VCameraLog.logCaptureWithId("CaptureCallbacks", requestId, "onCaptureFailed");
        if (listener != null) {
            handler.post(() -> listener.onCaptureFailed(requestId));
        }
    }

    public final void onFrameRendered(long requestId) {
        VCameraLog.logCaptureWithId("CaptureCallbacks", requestId, "onCaptureBufferLost");
    }

    public final void onCaptureProgressed(long requestId, CaptureResult result) {
        VCameraLog.logCaptureWithId("CaptureCallbacks", requestId, "onCaptureProgressed frame=" + result.getFrameNumber());
    }

    public final void notifyPartialResult(long requestId, CaptureResult result) {
        VCameraLog.logCaptureWithId("CaptureCallbacks", requestId, "onPartialResult frame=" + result.getFrameNumber());
    }

    /**
     * The VIF info the device reported for this capture: how long it waits for the frame and
     * whether the capture issue was interrupted.
     */
    public final void updateInfo(long requestId, int duration, int interruptCaptureIssue) {
        VCameraLog.logCaptureWithId("CaptureCallbacks", requestId, "onVifInfoUpdate duration=" + duration
                + " interruptCaptureIssue=" + interruptCaptureIssue);
    }

    /**
     * The outer request configured for this capture once its first frame is prepared.
     */
    public final void notifyOuterRequest(long requestId, CaptureRequestWrapper outerRequest) {
        VCameraLog.logCaptureWithId("CaptureCallbacks", requestId, "onCapturePrepared outerRequest=" + outerRequest.entries);
    }

    public final void onCaptureBufferReceived(long requestId) {
        VCameraLog.logCaptureWithId("CaptureCallbacks", requestId, "onVifCaptureBufferReceived");
    }
}
