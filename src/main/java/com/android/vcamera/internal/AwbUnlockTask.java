/*
 * Undoes the white-balance lock. When run, it removes the global lock parameter from the request
 * template, builds a fresh preview request, and passes it to the session host for capture.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class AwbUnlockTask implements Runnable {
    public final CameraSessionHost listener;
    public final RequestTemplate controller;

    public AwbUnlockTask(CameraSessionHost listener, RequestTemplate controller) {
        this.listener = listener;
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.removeGlobalParameter2(CaptureRequest.CONTROL_AWB_LOCK);

        RequestBuilder request = controller.buildRequest(StreamType2.PREVIEW);

        listener.capture(request.build());
    }
}
