/*
 * Handles the completion message for one reprocessed frame of a StarOneReprocessEntity, all under
 * the entity's lock. If the entity is aborted, the incoming frame is discarded. Otherwise a
 * processed transform raises the entity's queued count and replaces any pending request. When the
 * count reaches algoFrameCount, the transform is queued and pendingFrames goes to the dispatcher.
 */
package com.android.vcamera.internal;

/**
 * Counts completed transforms for one entity and starts its pipeline once algoFrameCount is
 * reached.
 */
public final class ReprocessCompleteListener implements MessageListener {

    public final ReprocessFrame transform;
    public final StarOneReprocessEntity entity;

    public ReprocessCompleteListener(StarOneReprocessEntity entity, ReprocessFrame reprocessFrame) {
        this.entity = entity;
        this.transform = reprocessFrame;
    }

    @Override
    public final void onMessage(ReprocessFrame reprocessFrame) {
        synchronized (entity.lock) {
            // The aborted branch discards the frame passed in, not the bound transform, and leaves
            // every counter unchanged.
            if (entity.aborted) {
                reprocessFrame.discard();
                return;
            }
            boolean totalComplete;
            boolean isTransformComplete = transform.isProcessed();
            String message = "onComplete isTransformComplete=" + isTransformComplete + " @hashCode" + transform.hashCode();
            VCameraLog.logCaptureWithId("StarOneReprocessEntity", entity.requestId, message);
            // An unprocessed transform returns without counting, so queuedCount moves only on
            // completed transforms.
            if (!isTransformComplete) {
                return;
            }
            ++entity.queuedCount;
            if (entity.pendingRequest != null) {
                // Only the latest completed transform is kept as pendingRequest; the one it
                // replaces is discarded first.
                entity.pendingRequest.discard();
            }
            entity.pendingRequest = transform;
            // Equality fires once, at exactly N. For algoFrameCount 6, the sixth completion starts
            // the pipeline.
            totalComplete = entity.queuedCount == entity.config.algoFrameCount;
            entity.released = totalComplete;
            message = "onComplete totalComplete=" + entity.released;
            VCameraLog.logCaptureWithId("ReprocessEntity", entity.requestId, message);
            if (entity.released) {
                // On release, active entities are cleared and the queue size is published to the
                // pipeline session. The builder is then notified before the dispatcher receives
                // pendingFrames.
                entity.activeEntities.clear();
                entity.pendingFrames.queue.add(transform);
                entity.config.pipelineSession.value = entity.pendingFrames.queue.size();
                entity.captureBuilder.notifyChanged();
                entity.pendingFrames.sink = entity.dispatcher;
                entity.dispatcher.deliverResult(entity.pendingFrames);
            }
        }
    }
}
