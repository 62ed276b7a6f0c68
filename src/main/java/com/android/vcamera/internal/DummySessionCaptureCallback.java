/*
 * Relays camera2 capture events back into a DummyCaptureSession. On completion it wraps the result
 * together with data from its request, passes that to the ResultCallback7, and only then tells the
 * session the request finished. On failure it releases the session's request-state lock, signals
 * finish and logs the failure reason. The sequenceId field is set from outside and is read here
 * only for log lines.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public final class DummySessionCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final ResultCallback7 resultCallback;

    public final DummyCaptureSession session;
    /**
     * Public and mutable; used here only to tag log messages.
     */
    public int sequenceId;

    public DummySessionCaptureCallback(final DummyCaptureSession session7, final ResultCallback7 resultCallback) {
        super();
        this.session = session7;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session,
                                         CaptureRequest request,
                                         TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        VCameraLog.logDebug("DummySessionImpl", " native CaptureCompleted : " + result.getFrameNumber() + " mSequenceId " + this.sequenceId);
        CaptureRequestData requestInfo = new CaptureRequestData(request);
        // The result is delivered before onRequestFinished, so the callback sees it while the
        // session still counts the request as in flight.
        this.resultCallback.onResult(new CaptureResultHolder(result, requestInfo));
        this.session.onRequestFinished();
    }

    @Override
    public final void onCaptureFailed(CameraCaptureSession session,
                                      CaptureRequest request,
                                      CaptureFailure failure) {
        super.onCaptureFailed(session, request, failure);
        request.getTag();
        this.resultCallback.getClass();
        // The lock is released before onRequestFinished, so the session is unlocked by the time it
        // reacts to the finished request.
        this.session.requestState.lock.release();
        this.session.onRequestFinished();
        VCameraLog.logError("DummySessionImpl", " native Capture failed : " + failure.getReason() + " mSequenceId " + this.sequenceId);
    }

    @Override
    public final void onCaptureStarted(CameraCaptureSession session,
                                       CaptureRequest request, long timestamp, long frameNumber) {
        super.onCaptureStarted(session, request, timestamp, frameNumber);
        request.getTag();
        this.resultCallback.getClass();
    }
}
