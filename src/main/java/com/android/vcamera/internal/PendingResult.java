package com.android.vcamera.internal;

/**
 * Generic handle with get, completion check and cancel; implementations define blocking.
 */
public interface PendingResult<T> {
    T get();

    boolean isDone();

    void cancel();
}
