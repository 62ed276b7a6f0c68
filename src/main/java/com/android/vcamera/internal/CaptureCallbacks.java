package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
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
    public final void onThumbnailUpdate(long requestId, TotalCaptureResult result) {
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

    public final void onCaptureBufferReceived(long requestId) {
        VCameraLog.logCaptureWithId("CaptureCallbacks", requestId, "onVifCaptureBufferReceived");
    }
}
