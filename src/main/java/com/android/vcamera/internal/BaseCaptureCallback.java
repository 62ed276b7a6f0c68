package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

/**
 * Takes a capture result of a snapshot and asks the reference reader for the preview image with
 * the same sensor timestamp; the frame made from that image goes to node. callback is the reader
 * the preview images are kept in, nodeId the capture id the request is made under.
 */
public class BaseCaptureCallback {
    public final ReferenceImageReader callback;
    public final CaptureState2 request;
    public CaptureSink node;
    public long nodeId;

    public BaseCaptureCallback(ReferenceImageReader callback, CaptureState2 request) {
        this.callback = callback;
        this.request = request;
    }

    /**
     * The listener that turns the preview image of this result into a frame.
     */
    public CaptureFrame wrapResult(long timestamp, CaptureResult result) {
        return new CaptureFrame(this, result, null);
    }

    public void onCaptureResult(CaptureResult result) {
        Long sensorTimestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
        long timestamp = sensorTimestamp == null ? 0L : sensorTimestamp;
        VCameraLog.logThumbnailCapture("SelectPreviewFrameAsThumbnailEntity", nodeId, "getImage timestamp: " + timestamp);
        callback.getImage(wrapResult(timestamp, result), nodeId, timestamp, 0, false);
    }
}
