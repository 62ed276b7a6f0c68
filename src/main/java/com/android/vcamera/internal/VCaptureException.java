/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.android.vcamera.internal;

public final class VCaptureException extends RuntimeException {
    public VCaptureException(String message) {
        super(message);
    }
}
