package com.android.vcamera.internal;

/**
 * Unchecked wrapper for a class that could not be loaded by name, keeping the original exception
 * as its cause.
 */
public final class ClassLoadWrapperException extends RuntimeException {
    public ClassLoadWrapperException(Throwable cause) {
        super(cause);
    }
}
