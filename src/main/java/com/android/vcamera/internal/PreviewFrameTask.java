/*
 * When run, builds a request for the PREVIEW stream from the template and submits it as one
 * capture on the session. Because the build happens at run time, template changes made earlier
 * still apply.
 */
package com.android.vcamera.internal;

public final class PreviewFrameTask implements Runnable {
    public final CameraSessionHost session;
    public final RequestTemplate template;

    public PreviewFrameTask(CameraSessionHost session, RequestTemplate template) {
        this.session = session;
        this.template = template;
    }

    @Override
    public final void run() {
        CaptureConfig config = this.template.buildRequest(StreamType2.PREVIEW).build();
        this.session.capture(config);
    }
}
