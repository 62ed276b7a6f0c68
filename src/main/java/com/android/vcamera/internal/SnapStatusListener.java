/*
 * Logs every pipeline node state change for one SnapController. When the node named CaptureNode
 * yields 6 from IntUtils.decrementChecked of its state, it finishes the capture. Finishing sets
 * the controller's status to 3 and captureDone to true, reports buffer receipt with the handler's
 * request id, and resets both node groups.
 */
package com.android.vcamera.internal;

public final class SnapStatusListener implements ResolvedListener {

    public final SnapController controller;

    public SnapStatusListener(SnapController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResolved(PipelineNode node, int fromState, int targetState) {
        String nodeName = node.nodeName;
        VCameraLog.logCaptureWithId("SnapController", controller.captureId, "photo statusChanged node "
                + nodeName + " from " + StateNameMapper.statusName(fromState) + " to " + StateNameMapper.statusName(targetState));
        if (nodeName.equals("CaptureNode") && IntUtils.decrementChecked(node.state) == 6) {
            VCameraLog.logDebug("SnapController", "CAPTURE_NODE_NAME onVifCaptureBufferReceived");
            SnapController frame = controller;
            frame.setStatus(3);
            frame.captureDone.set(Boolean.TRUE);
            SnapCaptureHandler snapCallbackAdapter = frame.snapHandler;
            CaptureHandler callback = snapCallbackAdapter.callback;
            long requestId = snapCallbackAdapter.requestId;
            ((CaptureCallbacks) callback).onCaptureBufferReceived(requestId);
            NodeHolder statusListener = frame.nodeHolder;
            // Both groups are reset only after the buffer callback has run.
            statusListener.first.resetNodes();
            statusListener.second.resetNodes();
        }
    }
}
