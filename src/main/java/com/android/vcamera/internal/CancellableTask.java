package com.android.vcamera.internal;

/**
 * Declares a task contract that implementers can start and cancel.
 */
public interface CancellableTask {
    void start();

    void cancel();
}
