/*
 * NodeConfig subclass that carries a single CaptureResult in a final field.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

public final class CaptureResultEvent extends NodeConfig {
    public final CaptureResult captureResult;

    public CaptureResultEvent(CaptureResult captureResult) {
        this.captureResult = captureResult;
    }
}
