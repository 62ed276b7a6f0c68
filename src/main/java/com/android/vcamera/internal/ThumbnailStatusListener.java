/*
 * Logs each status change of a pipeline node for the controller's thumbnail capture, tagged with
 * the controller's timestamp and readable status names. When the node is named
 * "Vcf2ThumbnailNode", it also calls IntUtils.decrementChecked on that node's state.
 */
package com.android.vcamera.internal;

public final class ThumbnailStatusListener implements ResolvedListener {
    public final ThumbnailSnapController2 controller;

    public ThumbnailStatusListener(ThumbnailSnapController2 controller) {

        this.controller = controller;
    }

    @Override
    public final void onResolved(PipelineNode pipelineNode, int fromStatus, int toStatus) {

        VCameraLog.logThumbnailCapture("VcfSnapController", this.controller.timestamp, "thumbnail statusChanged node " + pipelineNode.nodeName + " from " + StateNameMapper.statusName(fromStatus) + " to " + StateNameMapper.statusName(toStatus));
        // The name must match exactly and is case-sensitive. Every other node is only logged.
        if (pipelineNode.nodeName.equals("Vcf2ThumbnailNode")) {
            IntUtils.decrementChecked(pipelineNode.state);
        }
    }
}
