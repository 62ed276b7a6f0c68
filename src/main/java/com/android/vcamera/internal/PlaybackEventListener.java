package com.android.vcamera.internal;

import android.view.Surface;

/**
 * Playback callbacks for a CameraSessionHost. Every callback receives the session as its first
 * argument, so one listener can serve several sessions.
 */
public interface PlaybackEventListener {

    void onStreamEnded(CameraSessionHost cameraSession, int i);

    void onFrameDropped(CameraSessionHost cameraSession, int i, long j);

    void onDecoderInitialized(CameraSessionHost cameraSession, CaptureRequestData captureRequestInfo, CaptureFailureWrapper captureFailureWrapper);
    void onFrameRendered(CameraSessionHost cameraSession, CaptureRequestData captureRequestInfo, Surface surface, long j);
   void onVideoStarted(CameraSessionHost cameraSession, CaptureRequestData captureRequestInfo, long j, long j2);

    void onInputFormatChanged(CameraSessionHost cameraSession, CaptureRequestData captureRequestInfo, CaptureCallback2 formatHolder);
   void onDrmKeysLoaded(CameraSessionHost cameraSession, CaptureRequestData captureRequestInfo, CaptureResultWrapper keysEvent);
}
