/*
 * Queues the reprocessed frame and delivers the pending frames once the transform is done.
 * onComplete reads readiness from the frame given at construction; if it is not yet processed,
 * nothing is queued or delivered. When it is processed, the frame is appended to the request's
 * pending queue, the request's dispatcher is attached to the pending-frames holder, and that
 * holder is passed to the dispatcher's deliverResult.
 */
package com.android.vcamera.internal;

/**
 * Reprocess entity that, once the transform is complete, stores the frame and
 * hands the result to the dispatcher.
 */
public final class ThumbnailReprocessEntity2 extends ReprocessCallback {

    /**
     * The same object handed to the superclass, kept with its ThumbnailReprocessEntity type for
     * its fields.
     */
    public final ThumbnailReprocessEntity thumbnailEntity;

    public ThumbnailReprocessEntity2(ThumbnailReprocessEntity reprocessRequest,
            ReprocessFrame reprocessFrame) {
        super(reprocessRequest, reprocessFrame);
        thumbnailEntity = reprocessRequest;
    }

    @Override
    public final void onComplete(ReprocessFrame frame) {
        boolean transformComplete = this.reprocessFrame.isProcessed();
        VCameraLog.logCaptureWithId("StrictThumbnailReprocessEntity",
                this.thumbnailEntity.requestId,
                "onComplete isTransformComplete=" + transformComplete);
        // Returning early leaves the queue and sink untouched, so a later completion can still
        // deliver.
        if (!transformComplete) {
            return;
        }
        VCameraLog.logDebug("StrictThumbnailReprocessEntity",
                "onComplete add mReprocessFrame");
        PendingQueueHolder frameStore = this.thumbnailEntity.pendingFrames;
        ReprocessFrame currentFrame = this.reprocessFrame;
        frameStore.queue.add(currentFrame);
        VCameraLog.logCaptureWithId(this.thumbnailEntity.getLogTag(),
                this.thumbnailEntity.requestId, "onComplete setAResult");
        final ReprocessEntity request = this.thumbnailEntity;
        final NodeConfig config = request.pendingFrames;
        final CaptureSink sink = request.dispatcher;
        // The sink is set on the holder before deliverResult is called, so it is already attached
        // when the holder arrives.
        config.sink = sink;
        sink.deliverResult(config);
    }
}
