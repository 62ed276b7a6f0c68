/*
 * Immutable bundle of a camera id, an InputStreamConfiguration, a StateCallback and a Handler,
 * each assigned once in the constructor.
 */
package com.android.vcamera.internal;

import android.os.Handler;

public final class CameraSessionParams {
    public final String cameraId;
    public final InputStreamConfiguration cameraStateListener;
    public final StateCallback captureCallback;
    public final Handler callbackHandler;

    public CameraSessionParams(String cameraId, InputStreamConfiguration cameraStateListener, DummySessionListener captureCallback, Handler callbackHandler) {
        this.cameraId = cameraId;
        this.cameraStateListener = cameraStateListener;
        // The parameter is a DummySessionListener but is stored under the wider StateCallback
        // type, which requires it to be a StateCallback subtype.
        this.captureCallback = captureCallback;
        this.callbackHandler = callbackHandler;
    }
}
