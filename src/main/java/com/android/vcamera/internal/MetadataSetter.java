package com.android.vcamera.internal;

import java.lang.reflect.Method;

/**
 * The native metadata behind a CameraCharacteristics or CaptureResult and the hidden
 * CameraMetadataNative set method that writes into it; both stay null when not found.
 */
public final class MetadataSetter {
    public Object target;
    public Method setMethod;
}
