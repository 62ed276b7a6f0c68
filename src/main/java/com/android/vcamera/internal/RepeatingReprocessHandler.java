/*
 * Handles completion of a reprocess frame in a dual-stream pipeline. Once the frame's transform is
 * done, the frame is wrapped in a pending-queue holder and submitted to the pipeline's sink. Once
 * the whole camera frame is complete, the sink gets a total-complete event and is executed, and
 * the pipeline listener is then told that everything has finished.
 */
package com.android.vcamera.internal;

public final class RepeatingReprocessHandler extends ReprocessEntity {
    public final DualStreamReprocessEntity reprocessPipeline;

    public RepeatingReprocessHandler(DualStreamReprocessEntity entity, ReprocessFrame frame) {
        super(entity, frame);
        this.reprocessPipeline = entity;
    }

    @Override
    public final void onComplete(ReprocessFrame frame) {
        // The two checks are independent: a single call may submit the frame, finish the total, do
        // both, or do neither.
        boolean transformComplete = this.reprocessFrame.isProcessed();
        VCameraLog.logCaptureWithId("RepeatingReprocessEntity", this.reprocessPipeline.id, "onComplete isTransformComplete=" + transformComplete);
        if (transformComplete) {
            VCameraLog.logDebug("RepeatingReprocessEntity", "onComplete add mReprocessFrame");
            PendingQueueHolder holder = new PendingQueueHolder();
            holder.queue.add(this.reprocessFrame);
            CaptureSink sink = this.reprocessPipeline.sink;
            holder.sink = sink;
            sink.submit(holder);
        }

        boolean totalComplete = this.reprocessFrame.cameraFrame.frameInfo.isComplete();
        VCameraLog.logCaptureWithId("RepeatingReprocessEntity", this.reprocessPipeline.id, "onComplete totalComplete=" + totalComplete);
        if (totalComplete) {
            // The order is fixed: the event is generated first, then the sink executes, then the
            // listener is notified.
            PipelineNode node = this.reprocessPipeline.sink;
            EventGenerator.generateEvent(node, TotalCompleteEvent.class);
            node.onExecute();
            this.reprocessPipeline.listener.onAllComplete();
        }
    }
}
