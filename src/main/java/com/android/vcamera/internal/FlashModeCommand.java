/*
 * Builds one preview request from the held request template and submits it as a single capture
 * through the session host whenever it is run.
 */
package com.android.vcamera.internal;

public final class FlashModeCommand implements Runnable {
    public final CameraSessionHost controller;
    public final RequestTemplate requestBuilder;

    public FlashModeCommand(CameraSessionHost controller, RequestTemplate requestBuilder) {
        this.controller = controller;
        this.requestBuilder = requestBuilder;
    }

    @Override
    public final void run() {
        VCameraLog.logDebug("FlashModeCommand", "execute FlashModeCommand");
        CaptureConfig frame =  this.requestBuilder.buildRequest(StreamType2.PREVIEW).build();
        this.controller.capture(frame);
    }
}
