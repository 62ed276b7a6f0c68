/*
 * Writes autofocus and auto-exposure metering regions into a capture request. configureRequest
 * takes a MeteringRectangleProvider from regionProvider and asks it for the AF and AE regions. It
 * passes the provider either the override value or the current value held by settings, depending
 * on whether settings.source reports an override.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class AFScanRequestTemplate extends RequestTemplate {
    public final ValueProvider3 regionProvider;
    public final ProcessorHolder settings;

    public AFScanRequestTemplate(ValueProvider3 regionProvider, ProcessorHolder settings, RequestTemplate template) {
        super(template);
        this.regionProvider = regionProvider;
        this.settings = settings;
    }

    @Override
    public final String toString() {
        return "AFScanRequestTemplate";
    }

    @Override
    public final void configureRequest(RequestBuilder builder) {
        MeteringRectangleProvider provider = (MeteringRectangleProvider) regionProvider.get();
        // Both branches set the same two keys. Only the value handed to the provider differs.
        if (settings.source.isOverridden()) {
            builder.set(
                    CaptureRequest.CONTROL_AF_REGIONS,
                    provider.getAfRegions(settings.getOverride())
            );
            builder.set(
                    CaptureRequest.CONTROL_AE_REGIONS,
                    provider.getAeRegions(settings.getOverride())
            );
        } else {
            builder.set(
                    CaptureRequest.CONTROL_AF_REGIONS,
                    provider.getAfRegions(settings.get())
            );
            builder.set(
                    CaptureRequest.CONTROL_AE_REGIONS,
                    provider.getAeRegions(settings.get())
            );
        }
    }
}
