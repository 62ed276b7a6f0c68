/*
 * Forwards Camera2 capture callbacks to a PlaybackEventListener, passing the same
 * CameraSessionHost with every event. Per-request callbacks first store the request in the shared
 * CaptureRequestData and pass that holder along, wrapping results or failures where the framework
 * supplies them. The two sequence callbacks pass only ids. The mapping is fixed: started goes to
 * onVideoStarted, progressed to onDrmKeysLoaded, completed to onInputFormatChanged, failed to
 * onDecoderInitialized, buffer lost to onFrameRendered, sequence completed to onFrameDropped and
 * sequence aborted to onStreamEnded.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

public final class CameraCaptureCallback extends CameraCaptureSession.CaptureCallback {
    /**
     * One holder is reused for every callback. Its captureRequest is overwritten each time, so it
     * reflects the latest per-request callback and is left unchanged by the sequence-level ones.
     */
    public final CaptureRequestData resultHolder;
    public final PlaybackEventListener listener;
    public final CameraSessionHost unit;

    public CameraCaptureCallback(CameraSessionHost unit, PlaybackEventListener listener,
                          CaptureRequestData resultHolder) {
        this.unit = unit;
        this.listener = listener;
        this.resultHolder = resultHolder;
    }

    @Override
    public final void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request,
                                          Surface target, long frameNumber) {
        super.onCaptureBufferLost(session, request, target, frameNumber);
        resultHolder.captureRequest = request;
        listener.onFrameRendered(unit, resultHolder, target, frameNumber);
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                         TotalCaptureResult totalResult) {
        // The trace section also spans the listener call, so time spent handling the completed
        // result is counted under sdkOnCaptureCompleted.
        CaptureTrace.beginSection("sdkOnCaptureCompleted");
        super.onCaptureCompleted(session, request, totalResult);
        resultHolder.captureRequest = request;
        // The completed-result wrapper receives the holder as well as the total result.
        listener.onInputFormatChanged(unit, resultHolder, new CaptureCallback2(totalResult, resultHolder));
        CaptureTrace.endSection("sdkOnCaptureCompleted");
    }

    @Override
    public final void onCaptureFailed(CameraCaptureSession session, CaptureRequest request,
                                      CaptureFailure failure) {
        super.onCaptureFailed(session, request, failure);
        resultHolder.captureRequest = request;
        listener.onDecoderInitialized(unit, resultHolder, new CaptureFailureWrapper(failure));
    }

    @Override
    public final void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request,
                                          CaptureResult partialResult) {
        super.onCaptureProgressed(session, request, partialResult);
        resultHolder.captureRequest = request;
        listener.onDrmKeysLoaded(unit, resultHolder, new CaptureResultWrapper(partialResult, resultHolder));
    }

    @Override
    public final void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        // An aborted sequence carries no request, so the holder is not touched here.
        super.onCaptureSequenceAborted(session, sequenceId);
        listener.onStreamEnded(unit, sequenceId);
    }

    @Override
    public final void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId,
                                                 long frameNumber) {
        super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        listener.onFrameDropped(unit, sequenceId, frameNumber);
    }

    @Override
    public final void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp,
                                       long frameNumber) {
        super.onCaptureStarted(session, request, timestamp, frameNumber);
        resultHolder.captureRequest = request;
        listener.onVideoStarted(unit, resultHolder, timestamp, frameNumber);
    }
}
