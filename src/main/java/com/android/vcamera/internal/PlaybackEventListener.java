package com.android.vcamera.internal;

import android.view.Surface;

/**
 * Playback callbacks for a CameraSessionHost. Every callback receives the session as its first
 * argument, so one listener can serve several sessions.
 */
public interface PlaybackEventListener {

    void onStreamEnded(CameraSessionHost cameraSession, int i);

    void onFrameDropped(CameraSessionHost cameraSession, int i, long j);

    void onDecoderInitialized(CameraSessionHost cameraSession, CaptureRequestInfo captureRequestInfo, CaptureFailureWrapper captureFailureWrapper);
    void onFrameRendered(CameraSessionHost cameraSession, CaptureRequestInfo captureRequestInfo, Surface surface, long j);
   void onVideoStarted(CameraSessionHost cameraSession, CaptureRequestInfo captureRequestInfo, long j, long j2);

    void onInputFormatChanged(CameraSessionHost cameraSession, CaptureRequestInfo captureRequestInfo, CaptureResultHolder formatHolder);
   void onDrmKeysLoaded(CameraSessionHost cameraSession, CaptureRequestInfo captureRequestInfo, CaptureResultWrapper keysEvent);
}
