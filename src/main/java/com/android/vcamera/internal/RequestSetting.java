package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

/**
 * A pair of {@link CaptureRequest.Key} and its corresponding value.
 */
public final class RequestSetting {
    /**
     * Raw Key type: nothing checks at compile time that value matches the key's type.
     */
    public final CaptureRequest.Key key;
    public final Object value;

    public RequestSetting(CaptureRequest.Key key, Object value) {
        this.key = key;
        this.value = value;
    }
}
