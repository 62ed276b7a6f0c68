package com.android.vcamera.internal;

/**
 * Session slot of a frame bundle's metadata; SessionHolder2 only holds it. The producer of the
 * frame sets it to the release step to run once the frame's buffers have been handled.
 */
public interface SessionConfig {
    void release();
}
