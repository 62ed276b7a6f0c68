package com.android.vcamera.internal;

public final class ProRawSnapCallback implements ResolvedListener {

    public final ProRawSnapController owner;

    public ProRawSnapCallback(ProRawSnapController controller) {
        this.owner = controller;
    }

    /**
     * Logs each pipeline node's status change. The entry is tagged with the owner's session id and
     * uses TaskStatus names.
     */
    @Override
    public final void onResolved(PipelineNode pipelineNode, int from, int to) {
        String str = pipelineNode.nodeName;
        String content =
                "" + str + " from:" + TaskStatus.statusName(from) + " to" + TaskStatus.statusName(to);
        VCameraLog.logCaptureWithId("SaveProRawSnapController", owner.sessionId, content);
    }

}
