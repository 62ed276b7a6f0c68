package com.android.vcamera.internal;

/**
 * Thrown when an algorithm result cannot be built from its input. Unchecked, like VCaptureException.
 */
public final class BuildException extends RuntimeException {
    public BuildException(String message) {
        super(message);
    }
}
