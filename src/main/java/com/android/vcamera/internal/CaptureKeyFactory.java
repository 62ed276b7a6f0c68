/*
 * Builds a raw camera2 CaptureResult.Key from a key name and its value class.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

public final class CaptureKeyFactory {
    public static CaptureResult.Key createKey(String name, Class type) {
        return new CaptureResult.Key<>(name, type);
    }
}
