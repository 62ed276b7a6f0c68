/*
 * Extends the parent's capture request setup so that each configured request also switches
 * auto-exposure off and disables zero shutter lag.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

/**
 * {@link Camera2CaptureOptions} that turn auto-exposure and zero shutter lag off.
 */
public final class AeModeRequestBuilder extends Camera2CaptureOptions {

    public AeModeRequestBuilder(RequestTemplate template, FieldSupplier cameraFieldsSupplier) {
        super(template, cameraFieldsSupplier);
    }

    @Override
    public final void configureRequest(RequestBuilder builder) {
        // The parent's settings are applied first, and these two keys are set after them.
        super.configureRequest(builder);
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        builder.set(CaptureRequest.CONTROL_ENABLE_ZSL, false);
    }
}
