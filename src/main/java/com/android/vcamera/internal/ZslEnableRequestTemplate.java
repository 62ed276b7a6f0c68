/*
 * Request step that enables zero shutter lag by setting CONTROL_ENABLE_ZSL to true on each request
 * it configures. The constructor passes the given template to the base.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class ZslEnableRequestTemplate extends RequestTemplate {
    public ZslEnableRequestTemplate(RequestTemplate builder) {
        super(builder);
    }

    @Override
    public final void configureRequest(RequestBuilder requestBuilder) {
        requestBuilder.set(CaptureRequest.CONTROL_ENABLE_ZSL, Boolean.TRUE);
    }
}
