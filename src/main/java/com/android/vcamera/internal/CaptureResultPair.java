/*
 * Holds an ImageFrame and a TotalCaptureResult in two final public fields, set once by the
 * constructor and never null-checked.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.TotalCaptureResult;

public final class CaptureResultPair {
    public final ImageFrame request;
    public final TotalCaptureResult result;

    public CaptureResultPair(ImageFrame request, TotalCaptureResult result) {
        this.request = request;
        this.result = result;
    }
}
