package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

/**
 * First template over the session's root: runs 3A in auto mode, so later templates only set
 * their own keys.
 */
public final class ImageNode extends RequestTemplate {

    public ImageNode(RequestTemplate template) {
        super(template);
    }

    @Override
    public final String toString() {
        return "ImageNode";
    }

    @Override
    public final void configureRequest(RequestBuilder builder) {
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
    }
}
