package com.android.vcamera.internal;

/**
 * Single-method consumer of a BatchItem, usable as a lambda target.
 */
public interface Executor2 {
    void accept(BatchItem batchItem);
}
