/*
 * Pairs a fixed CameraCommandExecutor with mutable AwbUnlockTask and AwbLockTask references, which
 * start as null.
 */
package com.android.vcamera.internal;

public final class SessionBundle {

    public final CameraCommandExecutor sessionConfig;
    public AwbUnlockTask  request;
    public AwbLockTask session;

    public SessionBundle(CameraCommandExecutor captureSessionConfig) {
        this.sessionConfig = captureSessionConfig;
    }
}
