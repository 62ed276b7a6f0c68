/*
 * Turns state changes of named pipeline nodes into progress on a SnapController during repeating
 * capture. Each transition is logged, then compared after IntUtils.decrementChecked. Restart
 * values queue a new RepeatingRequest and notify the listener. Complete values advance the
 * controller's stage: 3 for the capture node, 4 or 5 for the raw algo node, 6 for reprocess and 7
 * for YUV algo. On capture completion, the listener also receives the complete and snap-end
 * events, and both node holders are reset.
 */
package com.android.vcamera.internal;

public final class RepeatingSnapStatusListener implements ResolvedListener {
    /**
     * Its listener must be a CaptureEventDispatcher, because each dispatch casts it and would
     * otherwise throw ClassCastException.
     */
    public final SnapController controller;

    public RepeatingSnapStatusListener(SnapController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResolved(PipelineNode node, int oldState, int newState) {
        String nodeName = node.nodeName;
        VCameraLog.logCaptureWithId("RepeatingSnapController", this.controller.captureId,
                StringBuilders.concat("photo statusChanged node ", nodeName, " from ").append(TaskStatus.statusName(oldState))
                        .append(" to ").append(TaskStatus.statusName(newState)).toString());
        // A decremented status of 6 is the complete state
        int decrementedStatus;
        if (nodeName.equals("RepeatingCaptureNode")) {
            decrementedStatus = IntUtils.decrementChecked(newState);
            switch (decrementedStatus) {
                case 9:
                    ((CaptureEventDispatcher) controller.listener).dispatchRepeatingRestart(controller.captureId);
                    controller.requests.add(new RepeatingRequest());
                    break;
                case 6:
                    // The stage is updated and the events are dispatched before the node holders
                    // are reset, so listeners still see the holders as they were at completion.
                    controller.updateStage(3);
                    ((CaptureEventDispatcher) controller.listener).dispatchCaptureComplete(controller.captureId);
                    ((CaptureEventDispatcher) controller.listener).dispatchSnapEnd(controller.captureId);
                    NodeHolder nodeHolder = controller.nodeHolder;
                    nodeHolder.first.reset();
                    nodeHolder.second.reset();
                    break;
            }
        }
        // This is a separate if rather than else-if, but node names are compared exactly, so at
        // most one branch matches a given node.
        if (nodeName.equals("RepeatingRawAlgoNode")) {
            decrementedStatus = IntUtils.decrementChecked(newState);
            switch (decrementedStatus) {
                case 4:
                    controller.updateStage(4);
                    break;
                case 6:
                    controller.updateStage(5);
                    break;
                // A raw-algo restart queues a request like a capture restart does, and also sets
                // the stage back to 4.
                case 9:
                    ((CaptureEventDispatcher) controller.listener).dispatchRepeatingRestart(controller.captureId);
                    controller.requests.add(new RepeatingRequest());
                    controller.updateStage(4);
                    break;
            }
        }
        if (nodeName.equals("ReprocessNode")) {
            // These last two branches read the node's own state field, not the newState argument.
            decrementedStatus = IntUtils.decrementChecked(node.state);
            if (decrementedStatus == 6) {
                controller.updateStage(6);
                VCameraLog.logDebug("RepeatingSnapController", "REPROCESS_NODE_NAME STATUS_COMPLETE");
            }
        } else if (nodeName.equals("YuvAlgoNode")) {
            decrementedStatus = IntUtils.decrementChecked(node.state);
            if (decrementedStatus == 6) {
                controller.updateStage(7);
                VCameraLog.logDebug("RepeatingSnapController", "YUV_ALGO_NODE_NAME STATUS_COMPLETE");
            }
        }
    }
}
