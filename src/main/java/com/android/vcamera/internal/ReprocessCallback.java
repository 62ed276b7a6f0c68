package com.android.vcamera.internal;

/**
 * Callback of one reprocessed frame: queues it in the entity when processed, and hands the queue
 * to the entity's dispatcher once every frame is in.
 */
public class ReprocessCallback implements MessageListener {
    public final ReprocessEntity entity;
    public final ReprocessFrame reprocessFrame;

    public ReprocessCallback(ReprocessEntity entity, ReprocessFrame reprocessFrame) {
        this.entity = entity;
        this.reprocessFrame = reprocessFrame;
    }

    @Override
    public void onMessage(ReprocessFrame frame) {
        onComplete(frame);
    }

    public void onComplete(ReprocessFrame frame) {
        boolean isTransformComplete = this.reprocessFrame.isProcessed();
        VCameraLog.logCaptureWithId(entity.getLogTag(), entity.requestId, "onComplete isTransformComplete=" + isTransformComplete);
        if (!isTransformComplete) {
            return;
        }
        synchronized (entity.lock) {
            entity.activeEntities.remove(this.reprocessFrame);
            entity.pendingFrames.queue.add(this.reprocessFrame);
        }
        boolean totalComplete = entity.isAllFramesCollected();
        VCameraLog.logCaptureWithId(entity.getLogTag(), entity.requestId, "onComplete totalComplete=" + totalComplete);
        if (totalComplete) {
            completeResult();
        }
    }

    public void completeResult() {
        VCameraLog.logCaptureWithId(entity.getLogTag(), entity.requestId, "onComplete setAResult");
        CaptureSink sink = entity.dispatcher;
        entity.pendingFrames.sink = sink;
        sink.deliverResult(entity.pendingFrames);
    }
}
