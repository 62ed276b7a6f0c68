/*
 * Locks auto white balance. When run, it sets the lock as a global parameter on the request
 * template, builds a preview request from that template, and passes the built request to the
 * session host for capture.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class AwbLockTask implements Runnable
{
    public final CameraSessionHost listener;
    public final RequestTemplate controller;

    public AwbLockTask(CameraSessionHost listener, RequestTemplate controller) {
        this.listener = listener;
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.setGlobalParameter2(CaptureRequest.CONTROL_AWB_LOCK, Boolean.TRUE);

        RequestBuilder request = controller.buildRequest(StreamType2.PREVIEW);

        listener.capture(request.build());
    }
}
