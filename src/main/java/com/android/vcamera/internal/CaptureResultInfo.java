package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

/**
 * A VIF result as the vendor camera device callback hands it over (a CaptureResult passed as an
 * Object). Its request id is the capture id that VcfCaptureRequestHandler writes into every VIF
 * request as globalCaptureId.
 */
public final class CaptureResultInfo {
    public final Object result;

    public CaptureResultInfo(Object result) {
        this.result = result;
    }

    /**
     * 0 when the request carries no capture id.
     */
    public final long getRequestId() {
        Long captureId = (Long) ((CaptureResult) result).getRequest().get(CameraRequestKeys.globalCaptureId);
        return captureId == null ? 0L : captureId;
    }
}
