/*
 * Runnable that clears CONTROL_AF_MODE from the template's global parameters, then builds a
 * PREVIEW request from that template and submits it once through the session's capture.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class PreviewAfRunnable
        implements Runnable {
    public final CameraSessionHost session;
    public final RequestTemplate template;

    public PreviewAfRunnable(CameraSessionHost session, RequestTemplate template) {
        this.session = session;
        this.template = template;
    }

    @Override
    public final void run() {
        template.removeGlobalParameter2(CaptureRequest.CONTROL_AF_MODE);
        RequestBuilder builder = template.buildRequest(
                StreamType2.PREVIEW);
        session.capture(builder.build());
    }
}
