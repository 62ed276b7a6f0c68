package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

/**
 * Still-capture template of the advanced modes: a still-capture intent, and the full sensor size
 * when the mode picked it.
 */
public final class FullSensorRequestTemplate extends RequestTemplate {
    public final boolean useFullSensor;

    public FullSensorRequestTemplate(RequestTemplate template, boolean useFullSensor) {
        super(template);
        this.useFullSensor = useFullSensor;
    }

    @Override
    public final String toString() {
        return "FullSensorRequestTemplate";
    }

    @Override
    public final void configureRequest(RequestBuilder builder) {
        builder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
        builder.set(CameraRequestKeys.advanceFullsize, useFullSensor ? 1 : 0);
    }
}
