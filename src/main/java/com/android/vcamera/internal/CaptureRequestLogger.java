package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.util.function.Consumer;

/**
 * Logs one key of the captured request per accept call, for use with forEach over its keys.
 */
public final class CaptureRequestLogger implements Consumer {
    public final CaptureRequestOwner owner;
    public final CaptureRequest request;
    public final String tag;

    public CaptureRequestLogger(CaptureRequestOwner logCaptureRequest, CaptureRequest captureRequest,
            String str) {
        this.owner = logCaptureRequest;
        this.request = captureRequest;
        this.tag = str;
    }

    @Override
    public final void accept(Object obj) {
        // Anything that is not a CaptureRequest.Key fails here with ClassCastException.
        CaptureRequest.Key key = (CaptureRequest.Key) obj;
        CaptureRequest captureRequest = this.request;
        String str = this.tag;
        Object obj2 = captureRequest.get(key);
        // Arrays go through MonitorUtils, because their default toString shows only an identity.
        // Null values are logged as null.
        if (!(obj2 == null || !obj2.getClass().isArray())) {
            obj2 = MonitorUtils.arrayToString(obj2);
        }
        VCameraLog.logDebug(str, "│———TagKey = " + key.getName() + "  Value = " + obj2 + ";\n");
    }
}
