package com.android.vcamera.internal;

/**
 * Contract exposing a session's id and state, the device source it binds, and its lifecycle: idle,
 * pause, stop and release.
 */
public interface CaptureSession2 {

    public String getId();

    public boolean isActive();

    public boolean isReady();

    public StreamDebugInfo getState();

    public void bindSource(String sourceId);

    public void setMode(int index);

    public void pause();

    public void release();

    public void onIdle();

    public void stop();
}
