package com.android.vcamera.internal;

/**
 * Status listener of a raw snap's thumbnail pipeline: every node transition is only logged.
 */
public final class PipelineListener implements ResolvedListener {
    public final RawVifSnapController controller;

    public PipelineListener(RawVifSnapController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResolved(PipelineNode node, int fromStatus, int toStatus) {
        VCameraLog.logCaptureWithId("RawVifSnapController", controller.captureId, "thumbnail statusChanged node "
                + node.nodeName + " from " + StateNameMapper.statusName(fromStatus) + " to " + StateNameMapper.statusName(toStatus));
    }
}
