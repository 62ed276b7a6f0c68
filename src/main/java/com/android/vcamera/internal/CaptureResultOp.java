/*
 * A capture callback that keeps a caller-supplied tag and wraps each capture result it receives in
 * a CaptureResultFrame bound to this callback; the timestamp argument is not used.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

public final class CaptureResultOp extends BaseCaptureCallback {
    public final String tag;

    public CaptureResultOp(
            ReferenceImageReader cameraSession2, CaptureState2 cameraRequest, String tag) {
        super(cameraSession2, cameraRequest);
        this.tag = tag;
    }

    @Override
    public final CaptureFrame wrapResult(long timestamp, CaptureResult result) {
        return new CaptureResultFrame(this, result);
    }
}
