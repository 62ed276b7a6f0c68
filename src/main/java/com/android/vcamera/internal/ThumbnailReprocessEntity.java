/*
 * Reprocess entity for thumbnails that reuses the parent's request building and submission. It
 * fixes four request parameters, takes its surface and reader from the processor's ECHO entries,
 * and wraps each submit in begin and end log lines. abort does nothing, all frames always count as
 * collected, and ThumbnailReprocessEntity2 is created as the message callback.
 */
package com.android.vcamera.internal;

import android.view.Surface;

public class ThumbnailReprocessEntity extends ReprocessEntity {

    public ThumbnailReprocessEntity(ReprocessConfig config) {
        super(config);
    }

    @Override
    public final CameraRequestController buildReprocessRequest(final ReprocessFrame extras, final ImageProcessor processor, final Surface reprocessSurface, final CaptureCallback2 deviceCallback) {
        CameraRequestController request = super.buildReprocessRequest(extras, processor, reprocessSurface, deviceCallback);
        // Set only after the parent has built the request.
        request.setRequestParameter(CameraRequestKeys.isFastDisplayRequest, 1);
        request.setRequestParameter(CameraRequestKeys.supermoonLocation, 0);
        request.setRequestParameter(CameraRequestKeys.distortionCorrection, 0);
        request.setRequestParameter(CameraRequestKeys.hdFacesNum, 0);
        return request;
    }

    @Override
    public final void submit(final ReprocessFrame extra) {
        VCameraLog.logCaptureWithId(getLogTag(), this.requestId, "StrictThumbnailReprocessEntity reprocess E");
        super.submit(extra);
        VCameraLog.logThumbnailCapture(getLogTag(), this.requestId, "StrictThumbnailReprocessEntity reprocess X");
    }

    @Override
    public final BufferedImageReader getCaptureCallback(final ReprocessFrame extras, final ImageProcessor processor) {
        VCameraLog.logThumbnailCapture(getLogTag(), this.requestId, "getBufferedSafeImageReader ECHO");
        // The cast expects the ECHO output to be a BufferedImageReader; any other type throws
        // ClassCastException.
        return (BufferedImageReader) processor.getOutputs().get(CaptureType.ECHO);
    }

    @Override
    public MessageListener createCallback(final ReprocessFrame info) {
        return new ThumbnailReprocessEntity2(this, info);
    }

    @Override
    public final Surface getCaptureSurface(final ReprocessFrame info, final ImageProcessor image) {
        VCameraLog.logThumbnailCapture(getLogTag(), this.requestId, "getOutputSurface ECHO");
        // Reads the ECHO entry from the processor's inputs, not its outputs, and expects it to be
        // a Surface.
        return (Surface) image.getInputs().get(CaptureType.ECHO);
    }

    @Override
    public String getLogTag() {
        return "StrictThumbnailReprocessEntity";
    }

    @Override
    public final void abort() {

    }

    @Override
    public final boolean isAllFramesCollected() {
        // Reports completion unconditionally, whatever frames have arrived.
        return true;
    }

}
