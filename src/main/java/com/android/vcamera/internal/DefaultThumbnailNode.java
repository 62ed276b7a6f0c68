package com.android.vcamera.internal;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

/**
 * Thumbnail node of a VIF snap without a preview reference reader: it follows the capture node and
 * turns each captured frame into the snap's thumbnail result, stamped with the frame's time and
 * carrying its capture result.
 */
public final class DefaultThumbnailNode extends PipelineNode {

    public DefaultThumbnailNode() {
        super("Vcf2ThumbnailNode");
    }

    @Override
    public final Object transform(Object input) {
        // Anything other than a CameraFrame throws ClassCastException.
        CameraFrame frame = (CameraFrame) input;
        VCameraLog.logThumbnailCapture("VcfSnapController", sequenceId, "thumbnail from capture frame " + frame.frameTimestamp);
        FrameBuffers buffers = new FrameBuffers();
        buffers.timestamp = frame.frameTimestamp;
        buffers.captureResult = new CaptureResultComposition(frame.totalCaptureResult);
        NodeResult result = new NodeResult();
        result.buffers = buffers;
        result.node = this;
        return result;
    }

    @Override
    public final void onExecute() {
        // The thumbnail is made in transform; nothing is left to run later.
    }
}
