/*
 * Status listener for one snap controller that logs every node status change and reacts to two
 * node names. When the capture node's value from IntUtils.decrementChecked is 6, it tells the
 * handler's callback that the buffer arrived for its request id, sets controller status 3, marks
 * the capture done and calls resetNodes on both holder halves. The YUV algorithm node reaching 6
 * sets status 7. Other nodes are only logged.
 */
package com.android.vcamera.internal;

public final class YuvVifSnapStatusListener implements ResolvedListener
{
    public final YuvVifSnapController snapController;

    public YuvVifSnapStatusListener(YuvVifSnapController snapController)
    {
        this.snapController = snapController;
    }

    @Override
    public final void onResolved(PipelineNode _n, int statusBefore, int statusAfter)
    {
        String nodeName = _n.nodeName;
        VCameraLog.logCaptureWithId(
                "YuvVifSnapController",
                snapController.captureId,
                "photo statusChanged node " + nodeName + " from " + StateNameMapper.statusName(statusBefore)
                        + " to " + StateNameMapper.statusName(statusAfter));
        if (nodeName.equals("CaptureNode"))
        {
            // 6 is the node's complete status
            if (IntUtils.decrementChecked(_n.state) == 6)
            {
                VCameraLog.logDebug("YuvVifSnapController", "CAPTURE_NODE_NAME onVifCaptureBufferReceived");
                // The callback must be a CaptureCallbacks, otherwise the cast throws
                // ClassCastException.
                SnapCaptureHandler snapHandler = snapController.snapHandler;
                ((CaptureCallbacks) snapHandler.callback).onCaptureBufferReceived(snapHandler.requestId);
                // The callback runs before the status and captureDone change, and first's nodes
                // are reset before second's.
                snapController.setStatus(3);
                snapController.captureDone.set(Boolean.TRUE);
                NodeHolder _nodeHolder = snapController.nodeHolder;
                _nodeHolder.first.resetNodes();
                _nodeHolder.second.resetNodes();
            }
        }
        else if (nodeName.equals("YuvAlgoNode"))
        {
            if (IntUtils.decrementChecked(_n.state) == 6)
            {
                snapController.setStatus(7);
                VCameraLog.logDebug("YuvVifSnapController", "YUV_ALGO_NODE_NAME STATUS_COMPLETE");
            }
        }
    }

}
