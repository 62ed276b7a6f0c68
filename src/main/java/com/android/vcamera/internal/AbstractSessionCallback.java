/*
 * Base capture-session state callback that also acts as a CameraSessionHost. It holds one
 * ReferenceImageReader behind the host getter and setter, plus a raw map of pending requests.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;

import java.util.HashMap;

public abstract class AbstractSessionCallback extends CameraCaptureSession.StateCallback implements CameraSessionHost {
    public final HashMap pendingRequests = new HashMap();
    /**
     * Starts null, so getRequestBuilder returns null until setRequestBuilder runs.
     */
    public ReferenceImageReader sessionHandler = null;

    @Override
    public final ReferenceImageReader getRequestBuilder() {
        return sessionHandler;
    }

    @Override
    public final void setRequestBuilder(ReferenceImageReader requestBuilder) {
        this.sessionHandler = requestBuilder;
    }

}
