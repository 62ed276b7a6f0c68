package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

/**
 * The AE stage of a preview chain: meters on the touched point inside the crop region and applies
 * the exposure compensation the user set.
 */
public final class ReprocessNodeImpl extends RequestTemplate {
    public final ValueProvider3 aeRegionHolder;
    public final ProcessorHolder cropRegion;
    public final ValueProvider3 exposureCompHolder;

    public ReprocessNodeImpl(RequestTemplate template, ValueProvider3 aeRegionHolder, ProcessorHolder cropRegion, ValueProvider3 exposureCompHolder) {
        super(template);
        this.aeRegionHolder = aeRegionHolder;
        this.cropRegion = cropRegion;
        this.exposureCompHolder = exposureCompHolder;
    }

    @Override
    public final String toString() {
        return "AERequestTemplate";
    }

    @Override
    public final void configureRequest(RequestBuilder builder) {
        // The holder must yield a MeteringRectangleProvider and the exposure holder an Integer.
        MeteringRectangleProvider provider = (MeteringRectangleProvider) aeRegionHolder.get();
        if (cropRegion.source.isOverridden()) {
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, provider.getAeRegions(cropRegion.getOverride()));
        } else {
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, provider.getAeRegions(cropRegion.get()));
        }
        builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, (Integer) exposureCompHolder.get());
    }
}
