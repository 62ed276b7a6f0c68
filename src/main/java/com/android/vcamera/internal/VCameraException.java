/*
 * Unchecked exception carrying only a message, with no cause or extra state.
 */
package com.android.vcamera.internal;

public final class VCameraException extends RuntimeException {
    public VCameraException(String message) {
        super(message);
    }
}
