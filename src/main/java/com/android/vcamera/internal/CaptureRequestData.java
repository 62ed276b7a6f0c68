package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.util.ArrayList;

/**
 * A built capture request together with the surfaces it targets and its tag.
 */
public class CaptureRequestData {
    public CaptureRequest captureRequest;
    public final ArrayList surfaces;
    public final Object tag;

    public CaptureRequestData(CaptureRequest captureRequest) {
        this(captureRequest, new ArrayList(), captureRequest.getTag());
    }

    public CaptureRequestData(CaptureRequest captureRequest, ArrayList surfaces, Object tag) {
        this.captureRequest = captureRequest;
        this.surfaces = surfaces;
        this.tag = tag;
    }

    public Object get(CaptureRequest.Key key) {
        return captureRequest.get(key);
    }
}
