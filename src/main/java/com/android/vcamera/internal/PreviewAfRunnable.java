package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class PreviewAfRunnable
        implements Runnable {
    public final CameraSessionHost previewHandler;
    public final RequestTemplate characteristicsSource;

    public PreviewAfRunnable(CameraSessionHost previewHandler, RequestTemplate characteristicsSource) {
        this.previewHandler = previewHandler;
        this.characteristicsSource = characteristicsSource;
    }

    @Override
    public final void run() {
        // Removed before building, so the burst request is built without the global AF mode
        // override.
        characteristicsSource.removeGlobalParameter2(CaptureRequest.CONTROL_AF_MODE);
        RequestBuilder builder = characteristicsSource.buildRequest(
                StreamType2.PREVIEW);
        previewHandler.capture(builder.build());
    }
}
