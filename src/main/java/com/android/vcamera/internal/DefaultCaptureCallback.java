package com.android.vcamera.internal;

/**
 * The preview-frame thumbnail delegate on VCF2 and later when the capture result is not
 * processed: the preview image of each result goes to the node as it is.
 */
public final class DefaultCaptureCallback extends BaseCaptureCallback {
    public DefaultCaptureCallback(ReferenceImageReader callback, CaptureState2 request) {
        super(callback, request);
    }
}
