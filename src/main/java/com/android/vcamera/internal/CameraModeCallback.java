package com.android.vcamera.internal;

/**
 * 3A controls of a camera mode. startPreview cancels a running focus scan and resets the
 * exposure value.
 */
public interface CameraModeCallback {
    void lockAE();

    void unlockAE();

    void lockAF();

    void unlockAF();

    void lockAwb();

    void startPreview();
}
