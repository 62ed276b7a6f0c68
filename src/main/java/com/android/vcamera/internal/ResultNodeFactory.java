package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

/**
 * The preview-frame thumbnail delegate on VCF2 and later when the capture result is processed:
 * the preview image is paired with the request and preview result held in frameSource (see
 * PreviewThumbnailCallback), for camera nodeName, and delivered to sink.
 */
public final class ResultNodeFactory extends BaseCaptureCallback {
    public final String nodeName;
    public final ObjectValueHolder frameSource;
    public long timestamp;
    public CaptureSink sink;

    public ResultNodeFactory(ReferenceImageReader callback, CaptureState2 request, String nodeName, ObjectValueHolder frameSource) {
        super(callback, request);
        this.nodeName = nodeName;
        this.frameSource = frameSource;
    }

    @Override
    public final void onCaptureResult(CaptureResult result) {
        this.timestamp = nodeId;
        this.sink = node;
        Long sensorTimestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
        long target = sensorTimestamp == null ? 0L : sensorTimestamp;
        VCameraLog.logThumbnailCapture("Vcf2StrictSelectPreviewFrameAsThumbnailEntity", timestamp, "getImage timestamp: " + target);
        callback.getImage(new PreviewThumbnailCallback(this), nodeId, target, 0, false);
    }
}
