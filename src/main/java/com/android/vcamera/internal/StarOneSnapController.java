/*
 * Snap controller for Star One capture. It configures reprocessing with mode 7 and the session's
 * reprocess ids, builds a StarOneReprocessNode on scheduler MODE_C, creates no raw algorithm node,
 * and handles results through a SnapCaptureHandler.
 */
package com.android.vcamera.internal;

/**
 * snap controller for capture with Star One
 */
public final class StarOneSnapController extends RawVifSnapController {

    @Override
    public final void configureReprocessConfig() {
        // The superclass settings are applied first, so the mode and node ids set here override
        // them.
        super.configureReprocessConfig();
        reprocessConfig.mode = 7;
        reprocessConfig.nodeIds = captureState.captureSession.reprocessIds;
    }

    @Override
    public final void createReprocessNode(final CaptureState task) {
        VCameraLog.logCaptureWithId("StarOneSnapController", captureId, "createReprocessNode dummyIdToStreamConfigMap:" + dummyIdToStreamConfigMap.hashCode());

        reprocessNode = new StarOneReprocessNode(reprocessConfig);
        reprocessNode.scheduler = DeviceInfo3.MODE_C;
    }

    /**
     * Empty, so this controller creates no raw algorithm node.
     */
    @Override
    public final void createRawAlgoNode() {
    }


    @Override
    public final void createProcessor() {
        snapHandler = new SnapCaptureHandler(captureId, requestCount, shutterIndex);
        snapHandler.callback = captureCallback;
    }

    @Override
    public final void abort() {
        VCameraLog.logCaptureWithId("StarOneSnapController", captureId, "abortImpl");
        captureDone.set(Boolean.FALSE);
        // reprocessNode is set only by createReprocessNode; if that has not run, this call throws.
        reprocessNode.abort();
    }

}
