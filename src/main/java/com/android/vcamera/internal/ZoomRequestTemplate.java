package com.android.vcamera.internal;

import java.util.Arrays;

public final class ZoomRequestTemplate extends RequestTemplate {
    public final ValueProvider saturationProvider;

    public ZoomRequestTemplate(ValueProvider provider, RequestTemplate template) {
        super(template);
        this.saturationProvider = provider;
    }

    @Override
    public final void configureRequest(RequestBuilder builder) {
        DebugLogger.log("ZoomRequestTemplate", "current sat value = " + Arrays.toString((((AppSatParameter)this.saturationProvider.get()).values)));
        // get() is called again here, so the value sent may differ from the one logged. Any other
        // result type throws ClassCastException.
        builder.set(CameraRequestKeys.satAppControlInfo, (((AppSatParameter)this.saturationProvider.get()).values));
    }
}
