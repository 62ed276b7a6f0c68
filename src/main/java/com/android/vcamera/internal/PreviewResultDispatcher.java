/*
 * A Runnable that, when run, builds a preview-stream request from the template and submits it as
 * one capture on the session host.
 */
package com.android.vcamera.internal;

public final class PreviewResultDispatcher implements Runnable {

    public final CameraSessionHost target;
    public final RequestTemplate request;

    public PreviewResultDispatcher(CameraSessionHost target, RequestTemplate request) {
        this.target = target;
        this.request = request;
    }

    @Override
    public final void run() {
        RequestBuilder builder = request.buildRequest(StreamType2.PREVIEW);
        target.capture(builder.build());
    }
}
