/*
 * Copies a wrapped request template and, when configuring a request, sets the SAT app control info
 * from the provider's current active map.
 */
package com.android.vcamera.internal;

import java.util.Arrays;

public final class ZoomRequestTemplate extends RequestTemplate {
    public final ValueProvider3 saturationProvider;

    public ZoomRequestTemplate(ValueProvider3 provider, RequestTemplate template) {
        super(template);
        this.saturationProvider = provider;
    }

    @Override
    public final void configureRequest(RequestBuilder builder) {
        DebugLogger.log("ZoomRequestTemplate", "current sat value = " + Arrays.toString((((AppSatParameter)this.saturationProvider.get()).activeMap)));
        // The provider is read again here, apart from the logging read, and its value must be an
        // AppSatParameter or the cast fails.
        builder.set(CameraRequestKeys.satAppControlInfo, (((AppSatParameter)this.saturationProvider.get()).activeMap));
    }
}
