package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

public class CaptureResultWrapper implements ConnectionBase {
    public final CaptureResult captureResult;
    public final CaptureRequestData metadataSource;

    public CaptureResultWrapper(CaptureResult captureResult, CaptureRequestData captureRequestInfo) {
        this.captureResult = captureResult;
        this.metadataSource = captureRequestInfo;
    }

    /**
     * Returns the raw value for the key, or null when this result lacks it.
     */
    public final Object getCaptureValue(CaptureResult.Key key) {
        return this.captureResult.get(key);
    }
}
