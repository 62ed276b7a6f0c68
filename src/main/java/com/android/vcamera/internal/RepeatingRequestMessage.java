package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;

/**
 * A repeating request queued to a session's handler: the request, its callback (null for none)
 * and the handler the callback runs on.
 */
public final class RepeatingRequestMessage {
    public final CaptureRequestData request;
    public final CameraCaptureSession.CaptureCallback callback;
    public final Handler handler;

    public RepeatingRequestMessage(CaptureRequestData request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        this.request = request;
        this.callback = callback;
        this.handler = handler;
    }
}
