/*
 * Configures a snap capture that drops the first captured frame. The algorithm session receives
 * every request but the first, and the reprocess frame limit is lowered by one to match. Capture
 * nodes are built through CaptureNodeFactory with a fixed scheduler.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.List;

public final class DroppableSnapController extends RawVifSnapController {
    @Override
    public final void configureSession(CaptureState captureState) {
        AlgoContext algoContext = new AlgoContext();
        // The session is stored before its fields are filled; it is the same object, so the later
        // assignments show through yuvSession.
        this.yuvSession = algoContext;
        algoContext.sequenceId = this.captureId;
        algoContext.cameraId = captureState.cameraId;
        algoContext.logicCamType = captureState.physicalCameraId;
        algoContext.vivoRequest = captureState.vivoRequest;
        // With four requests, indices 1 to 3 are copied and the session gets three; with one
        // request or none it gets an empty list.
        List algoRequests = new ArrayList();
        int requestCount = this.requests.size();
        // The first request is skipped
        for (int i = 1; i < requestCount; ++i) {
            algoRequests.add((CaptureRequestData) this.requests.get(i));
        }
        algoContext.setRequests(algoRequests);
    }

    @Override
    public final void configureReprocessConfig() {
        super.configureReprocessConfig();
        VCameraLog.logCaptureWithId("DroppableSnapController", this.captureId, "createReprocessControllProtocol mTotalCaptureFrame - 1");
        // Set after super has configured reprocessConfig, so this value replaces the parent's;
        // requestCount 5 gives 4.
        this.reprocessConfig.maxCaptureFrames = this.requestCount - 1;
    }

    @Override
    public final void createCaptureNode(CameraSessionHost cameraSessionHost,
                                              RequestTemplate requestTemplate,
                                              String targetId,
                                              String targetTag,
                                              int impressions) {
        this.captureNode = new CaptureFrameNode("CaptureNode",
                CaptureNodeFactory.createCaptureTarget(
                        this.captureId,
                        cameraSessionHost,
                        requestTemplate,
                        targetId,
                        targetTag,
                        null), impressions);
        // Every capture node built here uses DeviceInfo3.DEFAULT.
        this.captureNode.scheduler = DeviceInfo3.DEFAULT;
    }
}
