package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Skips the first capture request and lowers maxCaptureFrames by one to match.
 */
public final class DroppableSnapController extends RawVifSnapController {
    @Override
    public final void configureSession(CaptureState captureState) {
        // A new AlgoContext replaces any previous one on every call.
        AlgoContext algoContext = new AlgoContext();
        this.algoContext = algoContext;
        algoContext.timestamp = this.timestamp;
        algoContext.frameWidth = captureState.frameWidth;
        algoContext.frameHeight = captureState.frameHeight;
        algoContext.sensorOrientation = captureState.sensorOrientation;
        List algoRequests = new ArrayList();
        int requestCount = this.requestInfos.size();
        // The first request is skipped
        for (int i = 1; i < requestCount; ++i) {
            algoRequests.add((CaptureRequestData) this.requestInfos.get(i));
        }
        algoContext.setRequests(algoRequests);
    }

    @Override
    public final void configureReprocessConfig() {
        super.configureReprocessConfig();
        VCameraLog.logCaptureWithId("DroppableSnapController", this.timestamp, "createReprocessControllProtocol mTotalCaptureFrame - 1");
        // One fewer than totalCaptureFrame, matching the first request left out in
        // configureSession.
        this.reprocessConfig.maxCaptureFrames = this.totalCaptureFrame - 1;
    }

    @Override
    public final void createCaptureNode(CameraSessionHost cameraSessionHost,
                                              RequestTemplate requestTemplate,
                                              String targetId,
                                              String targetTag,
                                              int impressions) {
        this.captureNode = new CaptureFrameNode("CaptureNode",
                CaptureNodeFactory.createCaptureTarget(
                        this.timestamp,
                        cameraSessionHost,
                        requestTemplate,
                        targetId,
                        targetTag,
                        null), impressions);
        // Every capture node built here uses DeviceInfo3.DEFAULT.
        this.captureNode.scheduler = DeviceInfo3.DEFAULT;
    }
}
