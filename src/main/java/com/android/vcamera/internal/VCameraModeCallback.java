package com.android.vcamera.internal;

/**
 * State of a mode's capture session, reported by the session.
 */
public interface VCameraModeCallback {
    void onSessionConfigured(CameraSessionHost session);

    void onSessionConfigureFailed();

    void onSessionReady();

    void onSessionActive();

    void onSessionClosed();

    void onSessionSurfacePrepared();
}
