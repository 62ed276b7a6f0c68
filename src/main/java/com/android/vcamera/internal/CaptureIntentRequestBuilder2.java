package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

/**
 * Request template that sets the preview capture intent.
 */
public final class CaptureIntentRequestBuilder2 extends RequestTemplate {
    /**
     * Wraps the given template; the only added behaviour is the capture intent set in
     * configureRequest.
     */
    public CaptureIntentRequestBuilder2(RequestTemplate template) {
        super(template);
    }

    /**
     * {@inheritDoc} This implementation sets
     * {@link CaptureRequest#CONTROL_CAPTURE_INTENT} to preview.
     */
    @Override
    public final void configureRequest(RequestBuilder requestBuilder) {
        // Only the capture intent key is written here; every other key keeps whatever the builder
        // already holds.
        requestBuilder.set(
                CaptureRequest.CONTROL_CAPTURE_INTENT,
                CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW);
    }
}
