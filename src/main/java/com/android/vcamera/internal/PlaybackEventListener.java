package com.android.vcamera.internal;

import android.view.Surface;

/**
 * Playback callbacks for a CameraSession3. Every callback receives the session as its first
 * argument, so one listener can serve several sessions.
 */
public interface PlaybackEventListener {

    void onStreamEnded(CameraSession3 cameraSession, int i);

    void onFrameDropped(CameraSession3 cameraSession, int i, long j);

    void onDecoderInitialized(CameraSession3 cameraSession, CaptureRequestInfo captureRequestInfo, CaptureFailureWrapper captureFailureWrapper);
    void onFrameRendered(CameraSession3 cameraSession, CaptureRequestInfo captureRequestInfo, Surface surface, long j);
   void onVideoStarted(CameraSession3 cameraSession, CaptureRequestInfo captureRequestInfo, long j, long j2);

    void onInputFormatChanged(CameraSession3 cameraSession, CaptureRequestInfo captureRequestInfo, CaptureResultHolder formatHolder);
   void onDrmKeysLoaded(CameraSession3 cameraSession, CaptureRequestInfo captureRequestInfo, CaptureResultWrapper keysEvent);
}
