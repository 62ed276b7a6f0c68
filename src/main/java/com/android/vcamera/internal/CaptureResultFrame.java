package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

/**
 * The preview frame of a CaptureResultOp: carries the operation's camera id with the result.
 */
public final class CaptureResultFrame extends CaptureFrame {
    public CaptureResultFrame(CaptureResultOp op, CaptureResult result) {
        super(op, result, op.tag);
    }
}
