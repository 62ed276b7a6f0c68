/*
 * Request template that, on each configureRequest call, logs and then sets templateModeKey to 0
 * and supermoonLocation to 1 on the given builder.
 */
package com.android.vcamera.internal;

public final class UpscaleCaptureTemplate extends RequestTemplate {

    public UpscaleCaptureTemplate(Camera2CaptureOptions configuration) {
        super(configuration);
    }

    @Override
    public final void configureRequest(
            RequestBuilder builder) {
        VCameraLog.logInfo("UpscaleCaptureRequestTemplate", "onConfigTemplate");

        builder.set(CameraRequestKeys.templateModeKey, 0);

        builder.set(CameraRequestKeys.supermoonLocation, 1);

    }
}
