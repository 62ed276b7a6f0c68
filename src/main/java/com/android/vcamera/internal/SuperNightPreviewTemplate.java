/*
 * Request template that ORs one of two mode bits into the builder's currentModeEx value and sets
 * the capture intent to PREVIEW. The Boolean from algoType chooses the bit. The delegate is passed
 * to the superclass constructor.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

/**
 * Sets the super night mode bits and overrides the CAPTURE_INTENT.
 */
public final class SuperNightPreviewTemplate extends RequestTemplate {
    public final ValueProvider3 algoType;

    public SuperNightPreviewTemplate(ValueProvider3 algoType,
                                     RequestTemplate delegate) {
        super(delegate);
        this.algoType = algoType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void configureRequest(RequestBuilder requestBuilder) {
        CaptureRequest.Key<Long> currentModeEx = CameraRequestKeys.currentModeEx;

        // Starts from the value the builder's requestWrapper already holds, so earlier mode bits
        // are kept; with no wrapper or no value it starts from 0.
        Long previousCurrentMode =
                requestBuilder.requestWrapper != null ? (Long) requestBuilder.requestWrapper.getParameter(currentModeEx) : null;

        VCameraLog.logDebug("SuperNightPreviewRequestTemplate",
                "vivoAlgoType: " + algoType.get() +
                        " previousCurrentMode = " + previousCurrentMode);

        if (previousCurrentMode == null) {
            previousCurrentMode = 0L;
        }
        // The value from algoType must be a Boolean. true ORs in 524288 (1 << 19) and false ORs in
        // 134217728 (1 << 27); for example, a previous value of 1 becomes 524289 when true. Bits
        // that are already set stay set.
        if ((Boolean) algoType.get()) {
            previousCurrentMode |= 524288L;
        } else {
            previousCurrentMode |= 134217728L;
        }
        requestBuilder.set(currentModeEx, previousCurrentMode);

        // Override capture intent
        requestBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT,
                CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW);
    }
}
