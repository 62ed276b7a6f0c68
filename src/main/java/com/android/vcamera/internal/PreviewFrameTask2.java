/*
 * A Runnable that builds a preview-stream capture request from its template and submits it to the
 * session host each time it runs.
 */
package com.android.vcamera.internal;

public final class PreviewFrameTask2 implements Runnable {
    public final CameraSessionHost sink;
    public final RequestTemplate source;

    public PreviewFrameTask2(CameraSessionHost sink, RequestTemplate source) {
        this.sink = sink;
        this.source = source;
    }

    @Override
    public final void run() {
        CaptureConfig frame = this.source.buildRequest(StreamType2.PREVIEW).build();
        this.sink.capture(frame);
    }
}
