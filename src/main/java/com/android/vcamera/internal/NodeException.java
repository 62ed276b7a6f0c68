package com.android.vcamera.internal;

/**
 * A fault in how pipeline nodes are linked. Unchecked, like VCaptureException.
 */
public final class NodeException extends RuntimeException {
    public NodeException(String message) {
        super(message);
    }
}
