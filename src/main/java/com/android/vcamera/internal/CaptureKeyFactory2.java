/*
 * Builds camera2 CaptureRequest keys at runtime from a key name and a value type.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

public final class CaptureKeyFactory2 {

    public static CaptureRequest.Key createKey(String keyName, Class type) {
        return new CaptureRequest.Key<>(keyName, type);
    }
}
