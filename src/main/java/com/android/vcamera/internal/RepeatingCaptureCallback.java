package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

/**
 * The callback of a repeating request: forwards the Camera2 callbacks to a PlaybackEventListener
 * like CaptureCallbackForwarder2, but with the repeating request's own data, so every result of
 * the repeating request is tied back to it.
 */
public final class RepeatingCaptureCallback extends CameraCaptureSession.CaptureCallback {

    public final CameraSessionHost session;
    public final PlaybackEventListener listener;
    public final CaptureRequestData request;

    public RepeatingCaptureCallback(CameraSessionHost session, PlaybackEventListener listener, CaptureRequestData request) {
        this.session = session;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public final void onCaptureBufferLost(CameraCaptureSession cameraSession, CaptureRequest captureRequest, Surface target, long frame) {
        super.onCaptureBufferLost(cameraSession, captureRequest, target, frame);
        listener.onFrameRendered(session, request, target, frame);
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession cameraSession, CaptureRequest captureRequest, TotalCaptureResult result) {
        super.onCaptureCompleted(cameraSession, captureRequest, result);
        listener.onInputFormatChanged(session, request, new CaptureCallback2(result, request));
    }

    @Override
    public final void onCaptureFailed(CameraCaptureSession cameraSession, CaptureRequest captureRequest, CaptureFailure failure) {
        super.onCaptureFailed(cameraSession, captureRequest, failure);
        listener.onDecoderInitialized(session, request, new CaptureFailureWrapper(failure));
    }

    @Override
    public final void onCaptureProgressed(CameraCaptureSession cameraSession, CaptureRequest captureRequest, CaptureResult partialResult) {
        super.onCaptureProgressed(cameraSession, captureRequest, partialResult);
        listener.onDrmKeysLoaded(session, request, new CaptureResultWrapper(partialResult, request));
    }

    @Override
    public final void onCaptureSequenceAborted(CameraCaptureSession cameraSession, int seq) {
        super.onCaptureSequenceAborted(cameraSession, seq);
        listener.onStreamEnded(session, seq);
    }

    @Override
    public final void onCaptureSequenceCompleted(CameraCaptureSession cameraSession, int seq, long frame) {
        super.onCaptureSequenceCompleted(cameraSession, seq, frame);
        listener.onFrameDropped(session, seq, frame);
    }

    @Override
    public final void onCaptureStarted(CameraCaptureSession cameraSession, CaptureRequest captureRequest, long timestamp, long frame) {
        super.onCaptureStarted(cameraSession, captureRequest, timestamp, frame);
        listener.onVideoStarted(session, request, timestamp, frame);
    }
}
