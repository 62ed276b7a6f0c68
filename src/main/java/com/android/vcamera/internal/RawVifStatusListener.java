/*
 * Reacts to pipeline node status changes for one RawVifSnapController. Each change is logged with
 * the controller's capture id. The node's name and the result of IntUtils.decrementChecked on its
 * state then choose the controller's next status. A CaptureNode at 6 reports the received buffer
 * to the snap handler's callback, marks the capture done and resets both node groups. RawAlgoNode,
 * ReprocessNode and YuvAlgoNode move the controller to statuses 4 through 7.
 */
package com.android.vcamera.internal;

public final class RawVifStatusListener implements ResolvedListener {
   public final RawVifSnapController controller;

   public RawVifStatusListener(RawVifSnapController controller) {
      this.controller = controller;
   }

   @Override
   public final void onResolved(PipelineNode node, int fromStatus, int toStatus) {
      String nodeName = node.nodeName;
      String message = StringConcatUtil.concat("photo statusChanged node ", nodeName, " from ")
            .append(StateNameMapper.statusName(fromStatus))
            .append(" to ")
            .append(StateNameMapper.statusName(toStatus))
            .toString();
      VCameraLog.logCaptureWithId("RawVifSnapController", this.controller.captureId, message);
      if (nodeName.equals("CaptureNode")) {
         if (IntUtils.decrementChecked(node.state) == 6) {
            VCameraLog.logDebug("RawVifSnapController", "CAPTURE_NODE_NAME onVifCaptureBufferReceived");
            SnapCaptureHandler snapHandler = this.controller.snapHandler;
            CaptureHandler callback = snapHandler.callback;
            long requestId = snapHandler.requestId;
            ((CaptureCallbacks) callback).onCaptureBufferReceived(requestId);
            // The callback is told about the buffer before the controller moves to status 3 and
            // captureDone is set.
            this.controller.setStatus(3);
            this.controller.captureDone.set(Boolean.TRUE);
            NodeHolder nodeHolder = this.controller.nodeHolder;
            nodeHolder.first.resetNodes();
            nodeHolder.second.resetNodes();
            return;
         }
      } else if (nodeName.equals("RawAlgoNode")) {
         // Computed once so that both the 4 and the 6 checks test the same value: 4 gives status 4
         // and 6 gives status 5.
         int state = IntUtils.decrementChecked(node.state);
         if (state == 4) {
            this.controller.setStatus(4);
            return;
         }
         if (state == 6) {
            this.controller.setStatus(5);
            return;
         }
      } else if (nodeName.equals("ReprocessNode")) {
         if (IntUtils.decrementChecked(node.state) == 6) {
            this.controller.setStatus(6);
            VCameraLog.logDebug("RawVifSnapController", "REPROCESS_NODE_NAME STATUS_COMPLETE");
            return;
         }
      } else if (nodeName.equals("YuvAlgoNode") && IntUtils.decrementChecked(node.state) == 6) {
         this.controller.setStatus(7);
         VCameraLog.logDebug("RawVifSnapController", "YUV_ALGO_NODE_NAME STATUS_COMPLETE");
      }

   }
}
