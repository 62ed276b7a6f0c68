/*
 * Request template whose configureRequest sets CONTROL_CAPTURE_INTENT to PREVIEW on the builder;
 * the delegate is passed to the superclass constructor.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

/**
 * Overrides CAPTURE_INTENT of delegated {@link RequestTemplate}
 */
public final class CaptureIntentTemplate extends RequestTemplate {

    public CaptureIntentTemplate(RequestTemplate delegate) {
        super(delegate);
    }

    @Override
    public final void configureRequest(RequestBuilder requestBuilder) {
        requestBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT,
                CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW);
    }
}
