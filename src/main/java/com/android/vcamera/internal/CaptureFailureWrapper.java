/*
 * Wraps a camera2 CaptureFailure that may be null and exposes its reason as a nullable Integer.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureFailure;

public final class CaptureFailureWrapper {
    public final CaptureFailure failure;

    public CaptureFailureWrapper(CaptureFailure captureFailure) {
        this.failure = captureFailure;
    }

    /**
     * Returns null when no failure was wrapped, and otherwise boxes the int returned by
     * CaptureFailure.getReason.
     */
    public final Integer getFailureReason() {
        CaptureFailure captureFailure = this.failure;
        if (captureFailure != null) {
            return captureFailure.getReason();
        }
        return null;
    }
}
