/*
 * A reprocess entity whose callbacks are ReprocessCompleteListener objects made from this entity
 * and one frame. On abort it requeues pendingRequest and records the new queue length in the
 * pipeline session value. It then notifies the capture builder and has the dispatcher take the
 * pending frames.
 */
package com.android.vcamera.internal;

public final class StarOneReprocessEntity extends ReprocessEntity {

    public StarOneReprocessEntity(ReprocessConfig messageUpdate) {
        super(messageUpdate);
    }

    public ReprocessFrame pendingRequest;
    public int queuedCount;
    public boolean released;

    @Override
    public final MessageListener createCallback(final ReprocessFrame request) {
        return new ReprocessCompleteListener(this, request);
    }

    /**
     * Marks the entity aborted and hands the pending frame back for dispatch, unless it was released.
     */
    @Override
    public final void abort() {
        // Logging happens before the lock is taken, so it appears even for released entities.
        VCameraLog.logCaptureWithId("StarOneReprocessEntity", requestId, "abort");
        synchronized (lock) {
            if (released) {
                return;
            }
            aborted = true;
            if (pendingRequest != null) {
                activeEntities.clear();
                pendingFrames.queue.add(pendingRequest);
                config.pipelineSession.value = pendingFrames.queue.size();
                captureBuilder.notifyChanged();
                pendingFrames.sink = dispatcher;
                dispatcher.deliverResult(pendingFrames);
            }
        }
    }
}
