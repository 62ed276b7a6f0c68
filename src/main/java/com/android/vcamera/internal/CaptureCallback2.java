package com.android.vcamera.internal;

import android.hardware.camera2.TotalCaptureResult;

/**
 * A completed capture result together with the request data it answers.
 */
public final class CaptureCallback2 extends CaptureResultWrapper implements ExtraMarker {
    public final TotalCaptureResult result;
    public final CaptureRequestData holder;

    public CaptureCallback2(TotalCaptureResult result, CaptureRequestData holder) {
        super(result, holder);
        this.result = result;
        this.holder = holder;
    }

    public final TotalCaptureResult getCaptureResult() {
        return this.result;
    }
}
