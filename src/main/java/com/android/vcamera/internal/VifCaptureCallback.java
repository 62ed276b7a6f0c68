/*
 * Adapts a Camera2 CaptureCallback to a PlaybackEventListener for one session and a list of
 * CaptureRequestData. Started, completed and failed callbacks are matched to list entries by
 * position through two counters; each stamps the platform CaptureRequest onto that entry and then
 * forwards it. Lost-buffer and progressed callbacks wrap the request in new CaptureRequestData
 * instead and leave the counters alone. Sequence aborted and completed events go only to the
 * superclass.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import java.util.List;

public final class VifCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final CameraSessionHost vifSession;
    public final PlaybackEventListener listener;
    public final List<CaptureRequestData> requests;
    /**
     * Both counters assume callbacks arrive in list order, and a callback past the end of the list
     * throws IndexOutOfBoundsException. Example: in a three-request burst where the second fails,
     * the completions take entries 0, 1 and 2 in turn.
     */
    public int startedCount = 0;
    public int completedCount = 0;
    public VifCaptureCallback(CameraSessionHost session, PlaybackEventListener listener, List<CaptureRequestData> list) {
        this.vifSession = session;
        this.listener = listener;
        this.requests = list;
    }

    @Override
    public final void onCaptureBufferLost(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, Surface surface, long l) {
        super.onCaptureBufferLost(cameraCaptureSession, captureRequest, surface, l);
        // A lost buffer goes to onFrameRendered with the surface and frame number, not matched to
        // any list entry.
        this.listener.onFrameRendered(this.vifSession, new CaptureRequestData(captureRequest), surface, l);
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, TotalCaptureResult totalCaptureResult) {
        super.onCaptureCompleted(cameraCaptureSession, captureRequest, totalCaptureResult);
        VCameraLog.logDebug("AbstractVifCameraCaptureSession", "VCaptureCallback onCaptureCompleted");
        // completedCount advances separately from startedCount. A failed capture also advances
        // completedCount.
        CaptureRequestData requestData = (CaptureRequestData) this.requests.get(this.completedCount);
        requestData.captureRequest = captureRequest;
        this.completedCount++;
        // The completed result is paired with the matched entry in a CaptureCallback2 and sent to
        // onInputFormatChanged.
        this.listener.onInputFormatChanged(this.vifSession, requestData, new CaptureCallback2(totalCaptureResult, requestData));
    }

    @Override
    public final void onCaptureFailed(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, CaptureFailure captureFailure) {
        super.onCaptureFailed(cameraCaptureSession, captureRequest, captureFailure);
        VCameraLog.logWarning("AbstractVifCameraCaptureSession", "onCaptureFailed in reason: " + captureFailure.getReason());
        // A failure takes the next list entry in completion order.
        CaptureRequestData requestData = (CaptureRequestData) this.requests.get(this.completedCount);
        requestData.captureRequest = captureRequest;
        this.completedCount++;
        // The failure reaches the listener as onDecoderInitialized with a CaptureFailureWrapper.
        this.listener.onDecoderInitialized(this.vifSession, requestData, new CaptureFailureWrapper(captureFailure));
    }

    @Override
    public final void onCaptureProgressed(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, CaptureResult captureResult) {
        VCameraLog.logDebug("AbstractVifCameraCaptureSession", "onCaptureProgressed");
        // Two separate CaptureRequestData objects are built from the same request: one as the
        // listener argument and one inside the CaptureResultWrapper.
        this.listener.onDrmKeysLoaded(this.vifSession, new CaptureRequestData(captureRequest), new CaptureResultWrapper(captureResult, new CaptureRequestData(captureRequest)));
    }

    @Override
    public final void onCaptureSequenceAborted(CameraCaptureSession cameraCaptureSession, int i) {
        // Neither sequence event is forwarded to the listener.
        super.onCaptureSequenceAborted(cameraCaptureSession, i);
    }

    @Override
    public final void onCaptureSequenceCompleted(CameraCaptureSession cameraCaptureSession, int i, long j) {
        super.onCaptureSequenceCompleted(cameraCaptureSession, i, j);
    }

    @Override
    public final void onCaptureStarted(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, long j, long j2) {
        VCameraLog.logDebug("AbstractVifCameraCaptureSession", "onCaptureStarted");
        super.onCaptureStarted(cameraCaptureSession, captureRequest, j, j2);
        // j and j2 are the platform's start timestamp and frame number, passed unchanged to
        // onVideoStarted.
        CaptureRequestData requestData = (CaptureRequestData) this.requests.get(this.startedCount);
        requestData.captureRequest = captureRequest;
        this.startedCount++;
        this.listener.onVideoStarted(this.vifSession, requestData, j, j2);
    }
}
