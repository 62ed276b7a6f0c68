package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;

import java.util.List;

/**
 * A mode's capture session: takes the mode's requests and receives the session's state. Each
 * submit returns the sequence id, or -1 once the session is closed.
 */
public abstract class CameraSessionHost extends CameraCaptureSession.StateCallback {
    public abstract int capture(CaptureConfig config);

    public abstract void captureBurst(List<CaptureConfig> list, PlaybackEventListener listener);

    public abstract void stopRepeating();

    public abstract void abortCaptures();

    public abstract void abortCaptureAsap();

    public abstract void close();
}
