package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;

public final class VendorKeyFactory {
    /**
     * Creates a raw CameraCharacteristics key for a vendor tag from its name and value class.
     */
    public static CameraCharacteristics.Key create(String name, Class type) {
        return new CameraCharacteristics.Key<>(name, type);
    }
}
