package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class AfPreviewTask implements Runnable {
    public final CameraSessionHost listener;
    public final RequestTemplate requestBuilder;

    public AfPreviewTask(CameraSessionHost session, RequestTemplate builder) {
        this.listener = session;
        this.requestBuilder = builder;
    }

    @Override
    public final void run() {
        // Sets AF mode AUTO on the template, then submits one preview request built from it.
        this.requestBuilder.setGlobalParameter2(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        this.listener.capture(this.requestBuilder.buildRequest(StreamType2.PREVIEW).build());
    }
}
