/*
 * Completion callback for one reprocess frame that belongs to a shared entity. When its frame
 * finishes processing it adds that frame to the entity's pending queue. Once the entity reports
 * every frame collected, it builds one result from the first queued frame, releases and removes
 * all queued frames, delivers the result to the dispatcher and then finishes the capture builder.
 */
package com.android.vcamera.internal;

import java.util.Iterator;

/**
 * Collects processed frames for {@link FinalResultOfPhotoReprocessEntity} and delivers the result
 * once all of them are complete.
 */
public final class FinalResultReprocessCallback extends ReprocessCallback {
    public final FinalResultOfPhotoReprocessEntity proxy;

    public FinalResultReprocessCallback(FinalResultOfPhotoReprocessEntity v7Entity, ReprocessFrame frame) {
        super(v7Entity, frame);
        proxy = v7Entity;
    }

    @Override
    public void onComplete(ReprocessFrame frame) {
        // Reads the frame held by the parent callback, not the frame argument passed in.
        boolean isTransformComplete = this.reprocessFrame.isProcessed();
        VCameraLog.logCaptureWithId("FinalResultOfPhotoReprocessEntity", proxy.requestId,
                "onComplete isTransformComplete=" + isTransformComplete + " @hashCode" + this.reprocessFrame.hashCode());
        if (!isTransformComplete) {
            return;
        }
        // Only fully processed frames are queued; an unprocessed one returns earlier without
        // touching the queue.
        proxy.pendingFrames.queue.add(this.reprocessFrame);

        boolean totalComplete = proxy.isAllFramesCollected();
        VCameraLog.logCaptureWithId("FinalResultOfPhotoReprocessEntity", proxy.requestId,
                "onComplete totalComplete=" + totalComplete);
        if (totalComplete) {
            completeResult();
        }
    }

    @Override
    public void completeResult() {
        VCameraLog.logCaptureWithId("FinalResultOfPhotoReprocessEntity", proxy.requestId,
                "onComplete setAResult");
        // The queue must be non-empty here, or next() throws NoSuchElementException. Output
        // buffers and metadata come only from this first frame.
        ReprocessFrame candidate = (ReprocessFrame) proxy.pendingFrames.queue.iterator().next();
        FrameBuffers outputBuffers = FrameBufferUtils.createBuffers(candidate.cameraFrame.getFrameSource(),
                candidate.cameraFrame.totalCaptureResult);
        NodeResult result = new NodeResult();
        result.buffers = outputBuffers;
        result.sink = proxy.dispatcher;
        // Every queued frame, including the candidate, is released and removed before delivery, so
        // the queue is empty for any later use.
        Iterator<ReprocessFrame> iterator = proxy.pendingFrames.queue.iterator();
        while (iterator.hasNext()) {
            ReprocessFrame frame = iterator.next();
            frame.release();
            iterator.remove();
        }
        // Delivery comes before finish, so the dispatcher already holds the result when the
        // capture builder is closed.
        proxy.dispatcher.deliverResult(result);
        proxy.captureBuilder.finish();
    }
}
