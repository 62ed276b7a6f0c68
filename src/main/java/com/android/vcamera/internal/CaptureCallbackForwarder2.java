/*
 * Relays each Camera2 capture callback to a PlaybackEventListener, always passing the fixed
 * CommonCameraCaptureSession key as the first argument. Every override calls the superclass method
 * first. It then wraps the CaptureRequest in a new CaptureRequestData, and any result or failure
 * in its own wrapper, before forwarding. Listener methods are paired by position, not by name:
 * buffer lost goes to onFrameRendered, completion to onInputFormatChanged, failure to
 * onDecoderInitialized and partial result to onDrmKeysLoaded. Sequence abort goes to
 * onStreamEnded, sequence completion to onFrameDropped and capture start to onVideoStarted.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

/**
 * A {@link CameraCaptureSession.CaptureCallback} that forwards calls it receives to
 * a {@link PlaybackEventListener}, wrapping the Camera2 requests, results and failures.
 */
public final class CaptureCallbackForwarder2 extends CameraCaptureSession.CaptureCallback {

    public final CommonCameraCaptureSession key;
    public final PlaybackEventListener listener;

    /**
     * Both references are stored as given and never replaced, so one forwarder serves a single
     * session key and listener.
     */
    public CaptureCallbackForwarder2(CommonCameraCaptureSession key, PlaybackEventListener listener) {
        this.key = key;
        this.listener = listener;
    }

    @Override
    public final void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface target, long frame) {
        super.onCaptureBufferLost(session, request, target, frame);
        listener.onFrameRendered(key, new CaptureRequestData(request), target, frame);
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        // The request is wrapped twice here, once as the listener argument and once inside
        // CaptureCallback2, so the listener receives two separate CaptureRequestData objects for
        // the same request.
        listener.onInputFormatChanged(key, new CaptureRequestData(request), new CaptureCallback2(result, new CaptureRequestData(request)));
    }

    @Override
    public final void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        super.onCaptureFailed(session, request, failure);
        CaptureRequestData requestData = new CaptureRequestData(request);
        request.getTag();
        listener.onDecoderInitialized(key, requestData, new CaptureFailureWrapper(failure));
    }

    @Override
    public final void onCaptureProgressed(CameraCaptureSession session,
                                    CaptureRequest request,
                                    CaptureResult partialResult) {
        super.onCaptureProgressed(session, request, partialResult);
        // Partial results use CaptureResultWrapper, while completed results use CaptureCallback2,
        // so the listener can get both kinds for a single request.
        listener.onDrmKeysLoaded(key,
                new CaptureRequestData(request),
                new CaptureResultWrapper(partialResult, new CaptureRequestData(request)));
    }

    @Override
    public final void onCaptureSequenceAborted(CameraCaptureSession session, int seq) {
        super.onCaptureSequenceAborted(session, seq);
        // Sequence-level callbacks carry no request, so only the key and the sequence id (plus the
        // last frame number on completion) are forwarded.
        listener.onStreamEnded(key, seq);
    }

    @Override
    public final void onCaptureSequenceCompleted(CameraCaptureSession session, int seq, long frame) {
        super.onCaptureSequenceCompleted(session, seq, frame);
        listener.onFrameDropped(key, seq, frame);
    }


    @Override
    public final void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frame) {
        super.onCaptureStarted(session, request, timestamp, frame);
        listener.onVideoStarted(key, new CaptureRequestData(request), timestamp, frame);
    }
}
