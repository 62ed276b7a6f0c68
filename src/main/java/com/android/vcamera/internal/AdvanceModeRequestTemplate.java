/*
 * When it configures a capture request, this template turns on one bit in the extended
 * current-mode value and turns on video record mirroring.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public class AdvanceModeRequestTemplate extends RequestTemplate {
    public AdvanceModeRequestTemplate(RequestTemplate requestTemplate) {
        super(requestTemplate);
    }

    @Override
    public void configureRequest(RequestBuilder builder) {
        CaptureRequest.Key currentModeKey = CameraRequestKeys.currentModeEx;
        CaptureRequestBuilderWrapper parameters = builder.requestWrapper;
        // Reads the mode already set on the wrapped request; it is null when there is no wrapper
        // or no value.
        Long previousCurrentMode = (Long) (parameters != null ? parameters.getParameter(currentModeKey) : null);
        VCameraLog.logDebug("AdvanceBaseRequestTemplate", " previousCurrentMode = " + previousCurrentMode);

        // Keeps the other bits and ORs in 0x100, so a previous 0x3 becomes 0x103 and a null
        // becomes 0x100.
        builder.set(currentModeKey, (previousCurrentMode == null ? 0L : previousCurrentMode) | 0x100L);

        builder.set(CameraRequestKeys.videoRecordMirror, 1);
    }
}
