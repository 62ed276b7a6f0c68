package com.android.vcamera.internal;

/**
 * snap controller for capture with Star One
 */
public final class StarOneSnapController extends RawVifSnapController {

    @Override
    public final void configureReprocessConfig() {
        // The parent config is built first, so the two fields set below override its values.
        super.configureReprocessConfig();
        reprocessConfig.mode = 7;
        reprocessConfig.nodeIds = streamContext.getNodeIds();
    }

    @Override
    public final void createReprocessNode(final CaptureState task) {
        VCameraLog.logCaptureWithId("StarOneSnapController", captureId, "createReprocessNode dummyIdToStreamConfigMap:" + dummyIdToStreamConfigMap.hashCode());

        reprocessNode = new StarOneReprocessNode(reprocessConfig);
        reprocessNode.kind = ReprocessKind.STAR_ONE;
    }

    @Override
    public final void createRawAlgoNode() {
    }


    @Override
    public final void createMetadataNode() {
        metadataNode = new MetadataNode(captureId, sessionContext, requestParams);
        metadataNode.callback = resultCallback;
    }

    @Override
    public final void abortImpl() {
        VCameraLog.logCaptureWithId("StarOneSnapController", captureId, "abortImpl");
        // Processing is cleared before abort; reprocessNode must already exist from
        // createReprocessNode, or this throws.
        processing.set(Boolean.FALSE);
        reprocessNode.abort();
    }

}
