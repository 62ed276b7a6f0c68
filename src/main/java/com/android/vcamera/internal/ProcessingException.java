/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.android.vcamera.internal;

public final class ProcessingException extends RuntimeException {

    public ProcessingException(String message) {
        super(message);
    }
}
