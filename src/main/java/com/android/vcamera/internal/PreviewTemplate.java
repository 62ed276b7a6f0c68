package com.android.vcamera.internal;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;

/**
 * Preview request template: sets the crop region of the current zoom. The zoom ratio it was made
 * with stays readable for capture commands.
 */
public final class PreviewTemplate extends RequestTemplate {
    public final ValueProvider3 zoomRatio;
    public final ProcessorHolder cropRegion;

    public PreviewTemplate(ValueProvider3 zoomRatio, ProcessorHolder cropRegion, RequestTemplate template) {
        super(template);
        this.zoomRatio = zoomRatio;
        this.cropRegion = cropRegion;
    }

    @Override
    public final String toString() {
        return "PreviewTemplate";
    }

    @Override
    public final void configureRequest(RequestBuilder builder) {
        // The zoom is applied through the crop region alone.
        Rect region = cropRegion.source.isOverridden() ? cropRegion.getOverride() : cropRegion.get();
        VCameraLog.logDebug("PreviewTemplate", "zoom ratio: " + zoomRatio.get() + " crop region: " + region);
        builder.set(CaptureRequest.SCALER_CROP_REGION, region);
    }
}
