package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

/**
 * Builds the request keys of two names that belong together and returns the first.
 */
public abstract class VendorKeyPairs {
    public static CaptureRequest.Key and(String name, Class type, String pairedName, Class pairedType) {
        CaptureKeyFactory2.createKey(pairedName, pairedType);
        return CaptureKeyFactory2.createKey(name, type);
    }
}
