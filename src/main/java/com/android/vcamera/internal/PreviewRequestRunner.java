package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class PreviewRequestRunner implements Runnable {
    public final CameraSessionHost session;
    public final RequestTemplate builder;

    public PreviewRequestRunner(
            CameraSessionHost camera2SessionActor, RequestTemplate streamRequestBuilder) {
        session = camera2SessionActor;
        builder = streamRequestBuilder;
    }

    /**
     * Sets the AE lock on the template globally before building a preview request, then submits it
     * as a burst.
     */
    @Override
    public final void run() {
        builder.setGlobalParameter2(CaptureRequest.CONTROL_AE_LOCK, Boolean.TRUE);
        session.capture(builder.buildRequest(StreamType2.PREVIEW).build());
    }
}
