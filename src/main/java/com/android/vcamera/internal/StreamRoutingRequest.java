package com.android.vcamera.internal;

/**
 * Last template of a multi-camera chain: it tells the HAL which crop regions of the SAT and the
 * bayer streams the request covers. The holders are read on every request.
 */
public final class StreamRoutingRequest extends RequestTemplate {
    public final ValueProvider3 satRegion;
    public final ValueProvider3 bayerRegion;

    public StreamRoutingRequest(RequestTemplate template, ValueProvider3 satRegion, ValueProvider3 bayerRegion) {
        super(template);
        this.satRegion = satRegion;
        this.bayerRegion = bayerRegion;
    }

    @Override
    public final String toString() {
        return "StreamRoutingRequest";
    }

    @Override
    public final void configureRequest(RequestBuilder builder) {
        builder.set(CameraRequestKeys.CROP_REGION_SAT, satRegion.get());
        builder.set(CameraRequestKeys.CROP_REGION_BAYER, bayerRegion.get());
    }
}
