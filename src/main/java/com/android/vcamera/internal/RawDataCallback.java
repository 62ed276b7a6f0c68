package com.android.vcamera.internal;

/**
 * Receives the frames of the VIF streams: data frames and the reference frames that belong to
 * them.
 */
public interface RawDataCallback {
    void onDataCallback(FrameBuffers frame);

    void onReferenceFrame(FrameBuffers frame);
}
