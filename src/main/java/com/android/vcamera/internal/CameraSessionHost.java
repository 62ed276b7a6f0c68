package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A mode's capture session: takes the mode's requests and receives the session's state. Each
 * submit returns the sequence id, or -1 once the session is closed. A session with physical
 * camera streams (VIF) also answers which surface belongs to which physical camera; a plain
 * session has none.
 */
public abstract class CameraSessionHost extends CameraCaptureSession.StateCallback {
    public ReferenceImageReader sessionHandler = null;

    public final ReferenceImageReader getRequestBuilder() {
        return sessionHandler;
    }

    public final void setRequestBuilder(ReferenceImageReader requestBuilder) {
        this.sessionHandler = requestBuilder;
    }

    public abstract int capture(CaptureConfig config);

    public abstract void captureBurst(List<CaptureRequestData> list, PlaybackEventListener listener);

    public abstract int setRepeatingRequest(CaptureConfig config);

    public abstract int setRepeatingRequest(CaptureRequestData request, PlaybackEventListener listener);

    public abstract void stopRepeating();

    public abstract void abortCaptures();

    public abstract void abortCaptureAsap();

    public abstract void close();

    /**
     * The device the session was created on.
     */
    public abstract CameraSession2 getConfig();

    public abstract CameraCaptureSession getCaptureSession();

    /**
     * Parameters every request of the session carries, by key name.
     */
    public abstract HashMap getParameterMap();

    /**
     * Called before the session is closed for a new one.
     */
    public void release() {
    }

    public List<String> getPhysicalIds() {
        return Collections.emptyList();
    }

    public List<Surface> getAllSurfaces() {
        return Collections.emptyList();
    }

    public List<Surface> getSurfacesForPhysicalId(String physicalId) {
        return Collections.emptyList();
    }

    public String getPhysicalIdForSurface(Surface surface) {
        return null;
    }

    public BufferedImageReader getStreamForSurface(Surface surface) {
        return null;
    }

    public void releaseSurface(Surface surface) {
    }

    /**
     * Asks the session to allocate the buffers of an output ahead of its first request; a session
     * without its own outputs has nothing to prepare.
     */
    public void prepare(Surface surface) {
    }

    /**
     * Drops the frames waiting in the session's streams; a plain session has none.
     */
    public void drain() {
    }
}
