package com.android.vcamera.internal;

/**
 * Told by a DeferredCloseImageReader that a new image can be acquired from it.
 */
public interface ResultCallback5 {
    void onImageAvailable(DeferredCloseImageReader reader);
}
