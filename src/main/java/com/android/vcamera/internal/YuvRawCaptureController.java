package com.android.vcamera.internal;

import java.util.ArrayList;

public final class YuvRawCaptureController extends YuvVifSnapController {

    @Override
    public final PipelineNode buildCaptureTask(ArrayList frameList) {
        PipelineNode captureNode = super.buildCaptureTask(frameList);
        captureNode.addNext(new RawSaveNode(this.captureConfig, this.outputListener));
        return captureNode;
    }

    @Override
    public final void createCaptureNode(CameraSessionHost sessionHost, RequestTemplate requestBuilder, String cameraId, String physicalCameraId, int frameIndex) {
        VCameraLog.logDebug("m90", "createCaptureNode YuvVifSaveRaw");
        // The capture target is a RawCaptureTarget built for this controller's capture id.
        this.captureNode = new CaptureFrameNode("CaptureNode", CaptureNodeFactory.createCaptureTarget(this.captureId, this.sessionHost, requestBuilder, cameraId, physicalCameraId, RawCaptureTarget.class), this.captureIndex);
        this.captureNode.scheduler = DeviceInfo3.DEFAULT;
    }
}
