package com.android.vcamera.internal;

import android.view.Surface;

/**
 * The preview result callback of a camera mode. Each completed preview result becomes the last
 * result for the 3A decisions of a still capture and is handed to the mode's pending AE/AF
 * convergence wait. Subclasses add the metadata delivery of their mode.
 */
public class BaseCaptureCallback2 implements PlaybackEventListener {
    public final BaseCameraMode mode;

    public BaseCaptureCallback2(BaseCameraMode mode) {
        this.mode = mode;
    }

    @Override
    public void onStreamEnded(CameraSessionHost cameraSession, int sequenceId) {
    }

    @Override
    public void onFrameDropped(CameraSessionHost cameraSession, int sequenceId, long frameNumber) {
    }

    @Override
    public void onDecoderInitialized(CameraSessionHost cameraSession, CaptureRequestData request, CaptureFailureWrapper failure) {
    }

    @Override
    public void onFrameRendered(CameraSessionHost cameraSession, CaptureRequestData request, Surface surface, long frameNumber) {
    }

    @Override
    public void onVideoStarted(CameraSessionHost cameraSession, CaptureRequestData request, long timestamp, long frameNumber) {
    }

    @Override
    public void onInputFormatChanged(CameraSessionHost cameraSession, CaptureRequestData request, CaptureCallback2 result) {
        CaptureResultCache.getInstance().setLastResult(result.getCaptureResult());
        AeCaptureCommand aeCaptureCommand = mode.captureController.convergenceController.aeCaptureCommand;
        if (aeCaptureCommand != null) {
            aeCaptureCommand.onPreviewResult(result);
        }
    }

    @Override
    public void onDrmKeysLoaded(CameraSessionHost cameraSession, CaptureRequestData request, CaptureResultWrapper result) {
    }
}
