/*
 * Extends the YUV snap controller so that each capture also saves its raw buffer. addCaptureNodes
 * appends a SaveRawNode after the parent's capture node, and createCaptureNode builds the capture
 * node on a MultiCaptureTarget.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;

public final class YuvRawCaptureController extends YuvVifSnapController {

    @Override
    public final PipelineNode addCaptureNodes(ArrayList frameList) {
        PipelineNode captureNode = super.addCaptureNodes(frameList);
        // The save node takes the image listener and the current shutter index from snapHandler at
        // the moment the chain is built.
        captureNode.addNext(new SaveRawNode(this.imageListener, this.snapHandler.shutterIndex));
        return captureNode;
    }

    @Override
    public final void createCaptureNode(CameraSessionHost sessionHost, RequestTemplate requestBuilder, String cameraId, String physicalCameraId, int frameIndex) {
        VCameraLog.logDebug("m90", "createCaptureNode YuvVifSaveRaw");
        // The capture target is a MultiCaptureTarget built for this controller's capture id.
        this.captureNode = new CaptureFrameNode("CaptureNode", CaptureNodeFactory.createCaptureTarget(this.captureId, this.sessionHost, requestBuilder, cameraId, physicalCameraId, MultiCaptureTarget.class), frameIndex);
        // The new node runs on the DeviceInfo3.DEFAULT scheduler.
        this.captureNode.scheduler = DeviceInfo3.DEFAULT;
    }
}
