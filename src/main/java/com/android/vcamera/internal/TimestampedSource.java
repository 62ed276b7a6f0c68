/*
 * Contract exposing a long timestamp and a release method.
 */
package com.android.vcamera.internal;

public interface TimestampedSource {
    public abstract long getTimestamp();

    public abstract void release();
}
