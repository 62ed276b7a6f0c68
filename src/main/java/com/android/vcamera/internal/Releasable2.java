package com.android.vcamera.internal;

/**
 * Single-method interface exposing a no-argument release call.
 */
public interface Releasable2 {
    void release();
}
