package com.android.vcamera.internal;

import android.view.Surface;

/**
 * Playback callbacks for a CameraSessionHost. Every callback receives the session as its first
 * argument, so one listener can serve several sessions.
 */
public interface PlaybackEventListener {

    void onStreamEnded(CameraSessionHost cameraSession, int sequenceId);

    void onFrameDropped(CameraSessionHost cameraSession, int sequenceId, long frameNumber);

    void onDecoderInitialized(CameraSessionHost cameraSession, CaptureRequestData captureRequestInfo, CaptureFailureWrapper failure);
    void onFrameRendered(CameraSessionHost cameraSession, CaptureRequestData captureRequestInfo, Surface surface, long frameNumber);
   void onVideoStarted(CameraSessionHost cameraSession, CaptureRequestData captureRequestInfo, long timestamp, long frameNumber);

    void onInputFormatChanged(CameraSessionHost cameraSession, CaptureRequestData captureRequestInfo, CaptureCallback2 result);
   void onDrmKeysLoaded(CameraSessionHost cameraSession, CaptureRequestData captureRequestInfo, CaptureResultWrapper partialResult);
}
