package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;

import java.util.ArrayList;

/**
 * Base of the video modes. It owns the recording controller, opens a plain capture session with
 * the mode's operating mode and leaves the start and stop of recording to the leaves.
 */
public abstract class AbstractVideoMode extends BaseCameraSession {
    public final VideoRecordController videoController;

    public AbstractVideoMode(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
        videoController = new VideoRecordController(executor);
    }

    /**
     * Stream usage first, then the session parameters, then one session with the mode's operating
     * mode over all surfaces.
     */
    @Override
    public void configureSurfaces(ArrayList surfaces, Size size, VCameraModeListener listener) {
        VCameraLog.logDebug("VideoMode", "startSession size: " + size);
        setSessionStreamUsage(surfaces.size(), 0);
        this.deviceManager.createCaptureSessionWithMode(getEisFlags(), listener, buildSessionParameters(), surfaces);
    }

    /**
     * Prepares the recording stream ahead of the start of recording.
     */
    @Override
    public void onRecordStart() {
        videoController.prepare();
    }
}
