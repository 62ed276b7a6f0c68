package com.android.vcamera.internal;

public final class PreviewFrameTask implements Runnable {
    public final CameraSessionHost preview;
    public final RequestTemplate camera;

    public PreviewFrameTask(CameraSessionHost preview, RequestTemplate camera) {
        this.preview = preview;
        this.camera = camera;
    }

    /**
     * The request is built from the template at run time, not at construction, and submitted as a
     * burst.
     */
    @Override
    public final void run() {
        CaptureConfig config = this.camera.buildRequest(StreamType2.PREVIEW).build();
        this.preview.capture(config);
    }
}
