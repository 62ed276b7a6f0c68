package com.android.vcamera.internal;

/**
 * Called by TVUEngine when the native side asks the encoder for a key frame.
 */
public interface ViewCallback2 {
    void onRequestIframe();
}
