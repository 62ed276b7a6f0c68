/*
 * Configures a capture request for high-quality still capture, with scene-mode control,
 * continuous-picture autofocus, high-quality aberration, edge and noise processing, and JPEG
 * quality 95, starting from a base RequestTemplate.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class CaptureIntentRequestBuilder3 extends RequestTemplate {
    public CaptureIntentRequestBuilder3(RequestTemplate base) {
        super(base);
    }

    @Override
    public final void configureRequest(RequestBuilder request) {
        // CONTROL_CAPTURE_INTENT is set again below with STILL_CAPTURE, and the order of these two
        // calls decides which value a last-wins builder keeps.
        request.set(CaptureRequest.CONTROL_CAPTURE_INTENT,
                CaptureRequest.CONTROL_CAPTURE_INTENT_VIDEO_SNAPSHOT);
        request.set(CaptureRequest.CONTROL_MODE,
                CaptureRequest.CONTROL_MODE_USE_SCENE_MODE);
        request.set(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        request.set(CaptureRequest.CONTROL_CAPTURE_INTENT,
                CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
        request.set(
                CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE,
                CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE_HIGH_QUALITY);
        request.set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_HIGH_QUALITY);
        request.set(CaptureRequest.NOISE_REDUCTION_MODE,
                CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY);
        // JPEG_QUALITY takes a byte, hence the cast; Camera2 accepts 1 to 100.
        request.set(CaptureRequest.JPEG_QUALITY, (byte) 95);
    }
}
