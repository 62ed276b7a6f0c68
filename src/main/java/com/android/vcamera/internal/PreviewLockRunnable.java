/*
 * When run, removes CONTROL_AE_LOCK from the template's global parameters before anything is
 * built. It then builds a preview request from that template and submits it through the session
 * host's capture method.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

/**
 * 线程任务：移除 AE 锁并重新下发预览请求
 * */
public final class PreviewLockRunnable implements Runnable {
    public final CameraSessionHost session;
    public final RequestTemplate request;

    public PreviewLockRunnable(CameraSessionHost session, RequestTemplate templateSupplier) {
        this.session = session;
        this.request = templateSupplier;
    }

    @Override
    public final void run() {
        request.removeGlobalParameter2(CaptureRequest.CONTROL_AE_LOCK);
        RequestBuilder builder = request.buildRequestWithIndex(StreamType2.PREVIEW);
        session.capture(builder.build());
    }
}
