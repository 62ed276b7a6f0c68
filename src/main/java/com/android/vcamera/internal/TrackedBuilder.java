/*
 * Extends the parent capture builder so that, when vifEnabled is set, a SaveProRawNode is appended
 * after the nodes the parent creates and is then recorded, with a new ObservableFuture, in the
 * callback info. addCaptureNodes must run before finishBuild, or finishBuild stores a null future
 * and no node.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;

public final class TrackedBuilder extends ThumbnailSnapController2 {
  public SaveProRawNode trackedItem;

  public ObservableFuture trackedSession;

  @Override
  public final PipelineNode addCaptureNodes(ArrayList localSessions) {
    PipelineNode pipelineNode = super.addCaptureNodes(localSessions);
    if (!vifEnabled) {
      return pipelineNode;
    }
    trackedSession = new ObservableFuture();
    trackedItem = new SaveProRawNode(imageListener);
    trackedItem.scheduler = ThumbnailSnapController2.SCHEDULER_NAME;
    // The node is added both to the caller's list and linked after the parent's returned node.
    localSessions.add(trackedItem);
    pipelineNode.appendNext(trackedItem);
    return pipelineNode;
  }

  @Override
  public final void finishBuild() {
    if (!vifEnabled) {
      return;
    }
    CallbackInfo callbackInfo = this.callbackInfo;
    callbackInfo.frameMeta = trackedSession;
    if (trackedItem != null) {
      callbackInfo.nodes.add(trackedItem);
    }
  }
}
