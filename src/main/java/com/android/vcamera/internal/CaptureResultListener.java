package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

public final class CaptureResultListener extends CaptureResultDispatcher2 {
    public final SurfaceVsyncSession host;

    public CaptureResultListener(SurfaceVsyncSession entity) {
        super(entity);
        this.host = entity;
    }

    /**
     * Only results carrying mNonBindingResults are forwarded. Dispatch is posted to host.sessionHandler,
     * so the observer runs on that handler's thread.
     */
    @Override
    public final void onDrmKeysLoaded(CameraSessionHost session,
                                         CaptureRequestData request,
                                         CaptureResultWrapper result) {
        Integer[] mNonBinding = (Integer[]) Utils.getCaptureResultValue(result.captureResult, VivoCaptureResultKeys.mNonBindingResults);
        if (mNonBinding != null) {
            host.sessionHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchProgress(result);
                }
            });
        }
    }

    /**
     * Assumes result is a CaptureResultWrapper;
     * otherwise a ClassCastException is thrown.
     */
    public final void dispatchProgress(ConnectionBase result) {
        host.sessionProxy.onCaptureProgressed(((CaptureResultWrapper)result).captureResult);
    }
}
