/*
 * Logs each pipeline node state change under the owning controller's capture id, naming the from
 * and to states through StateNameMapper.
 */
package com.android.vcamera.internal;

public final class ProRawSnapCallback implements ResolvedListener {

    /**
     * Only captureId is read from the owner.
     */
    public final ProrawSnapController owner;

    public ProRawSnapCallback(ProrawSnapController controller) {
        this.owner = controller;
    }

    @Override
    public final void onResolved(PipelineNode pipelineNode, int from, int to) {
        String content =
                "" + pipelineNode.nodeName + " from:" + StateNameMapper.statusName(from) + " to" + StateNameMapper.statusName(to);
        VCameraLog.logCaptureWithId("SaveProRawSnapController", owner.captureId, content);
    }

}
