/*
 * Snap capture handler built with the fixed arguments 1 and 1 besides its sequence id; it reports
 * thumbnail updates and records the shutter timestamp. onInputFormatChanged takes the total
 * capture result from the callback wrapper and passes it on to callback.onThumbnailUpdate, while
 * onDecoderInitialized and onDrmKeysLoaded do nothing.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.TotalCaptureResult;

public final class ThumbnailSnapHandler extends SnapCaptureHandler {

    public ThumbnailSnapHandler(long sequenceId) {
        super(sequenceId, 1, 1);
    }

    @Override
    public final void onDecoderInitialized(CameraSessionHost host, CaptureRequestData data, CaptureFailureWrapper errVal) {
    }

    @Override
    public final void onVideoStarted(CameraSessionHost mCallback, CaptureRequestData requestData, long seqId, long timestampInNanos) {
        super.onVideoStarted(mCallback, requestData, seqId, timestampInNanos);
    }

    @Override
    public final void onInputFormatChanged(CameraSessionHost mCallback, final CaptureRequestData requestData, final CaptureCallback2 nonCoreCallback) {
        // The sequence id sent is this handler's requestId, not one taken from the arguments.
        final long seqId = this.requestId;
        final TotalCaptureResult result = nonCoreCallback.getCaptureResult();
        VCameraLog.logCaptureInteract("SnapNonCoreHandler", this.requestId, "notifyThumbnailUpdate");
        callback.onThumbnailUpdate(seqId, result);
    }

    @Override
    public final void onDrmKeysLoaded(CameraSessionHost host, CaptureRequestData data, CaptureResultWrapper keysInfo) {
    }

    @Override
    public final void notifyShutterSound(final long seqId, final long timestamp) {
        // The timestamp is stored before the parent call, so anything the parent runs already sees
        // the new value.
        this.sensorTimestamp = timestamp;
        super.notifyShutterSound(seqId, timestamp);
    }
}
