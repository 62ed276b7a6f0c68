/*
 * Tracks one multi-frame capture request by counting events against frameCount and shutterIndex.
 * Capture-start events are counted so the shutter sound fires on the shutterIndex-th start. Result
 * events are counted to record the shutterIndex-th sensor timestamp and, after frameCount results,
 * to send a thumbnail update. Render, failure and progress events are forwarded straight to the
 * callback, which must be set before events arrive. Several paths cast that callback to
 * CaptureCallbacks. The counters are never reset, so each instance serves a single request.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

public class SnapCaptureHandler implements PlaybackEventListener {
    public final long requestId;
    public final int frameCount;
    public int captureCount;
    public int resultCount;
    public CaptureHandler callback;
    public long sensorTimestamp;
    public final int shutterIndex;


    public SnapCaptureHandler(long requestId, int frameCount, int shutterIndex) {
        this.requestId = requestId;
        this.frameCount = frameCount;
        // This sentinel moves the shutter to the last frame; other positive values are kept, and 0
        // or other negatives become 1. For example, with frameCount 5 the sentinel gives 5, 3
        // stays 3, and 0 gives 1. The log line below prints the raw argument, not the resolved
        // index.
        if (shutterIndex == -268435455) {
            this.shutterIndex = frameCount;
        } else if (shutterIndex > 0) {
            this.shutterIndex = shutterIndex;
        } else {
            this.shutterIndex = 1;
        }
        VCameraLog.logCaptureInteract("SnapNonCoreHandler", requestId, "SnapNonCoreHandler captureFrameCount=" + frameCount + " playShutterIndex=" + shutterIndex);
    }


    @Override
    public void onFrameRendered(CameraSessionHost session, CaptureRequestData request, Surface surface, long timestamp) {

        ((CaptureCallbacks) this.callback).onFrameRendered(requestId);
    }

    @Override
    public void onVideoStarted(CameraSessionHost session, CaptureRequestData request, long timestamp, long frameNumber) {
        VCameraLog.logCaptureInteract("SnapNonCoreHandler", requestId, "onCaptureStarted timestamp=" + timestamp + " frameNumber:" + frameNumber);
        captureCount++;
        // The equality test fires the sound once, on exactly the shutterIndex-th start. If
        // shutterIndex exceeds the number of starts received, it never fires.
        if (captureCount == shutterIndex) {
            notifyShutterSound(requestId, timestamp);
        }
    }

    @Override
    public void onInputFormatChanged(CameraSessionHost session, CaptureRequestData request, CaptureCallback2 resultHolder) {
        TotalCaptureResult result = (TotalCaptureResult) resultHolder.result;
        long ts = result.get(CaptureResult.SENSOR_TIMESTAMP);
        VCameraLog.logCaptureInteract("SnapNonCoreHandler", requestId, "receive metadata with timestamp:" + ts);
        resultCount++;
        // Keeps the timestamp of the shutterIndex-th result only, so getSensorTimestamp returns 0
        // until that result has arrived.
        if (shutterIndex == resultCount) {
            sensorTimestamp = ts;
        }
        // Once the frameCount-th result arrives, the thumbnail update carries that last result.
        // The local requestId shadows the field but holds the same value.
        if (resultCount == frameCount) {
            VCameraLog.logCaptureInteract("SnapNonCoreHandler", requestId, "onCaptureCompleted onVifCaptureCompleted");
            long requestId = this.requestId;
            TotalCaptureResult result2 = (TotalCaptureResult) resultHolder.result;
            VCameraLog.logCaptureInteract("SnapNonCoreHandler", requestId, "notifyThumbnailUpdate");
            this.callback.onThumbnailUpdate(requestId, result2);

        }
    }

    @Override
    public void onFrameDropped(CameraSessionHost session, int olayerId, long timestamp) {
    }

    @Override
    public void onDecoderInitialized(CameraSessionHost session, CaptureRequestData request, CaptureFailureWrapper failure) {
        VCameraLog.logCaptureInteract("SnapNonCoreHandler", requestId, "onCaptureFailed failure:" + failure.getFailureReason());
        ((CaptureCallbacks) this.callback).onCaptureFailed(requestId);
    }

    @Override
    public void onDrmKeysLoaded(CameraSessionHost session, CaptureRequestData request, CaptureResultWrapper result) {
        VCameraLog.logCaptureInteract("SnapNonCoreHandler", requestId, "onCaptureProgressed");
        ((CaptureCallbacks) this.callback).onCaptureProgressed(requestId, result.captureResult);
    }

    @Override
    public void onStreamEnded(CameraSessionHost session, int loop) {

    }

    /**
     * The log uses the field requestId, while the callback receives the requestId passed in.
     */
    public void notifyShutterSound(long requestId, long timeStamp) {
        VCameraLog.logCaptureInteract("SnapNonCoreHandler", this.requestId, "notifyShutterSound");
        ((CaptureCallbacks) this.callback).onShutterSound(requestId, timeStamp);
    }

    /**
     * Returns 0 until the shutterIndex-th capture result has been received.
     */
    public long getSensorTimestamp() {
        return sensorTimestamp;
    }
}
