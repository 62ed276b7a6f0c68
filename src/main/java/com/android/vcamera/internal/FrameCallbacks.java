package com.android.vcamera.internal;

/**
 * Receives each available frame, or the transaction request whose frame failed.
 */
public interface FrameCallbacks {
    void onFrameAvailable(Frame2 fc);

    void onFrameError(TransactionRequest txr);

}
