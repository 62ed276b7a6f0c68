package com.android.vcamera.internal;

/**
 * Thrown when a camera part the caller needs is not there. Unchecked, like VCaptureException.
 */
public final class CameraException extends RuntimeException {
    public CameraException(String message) {
        super(message);
    }
}
