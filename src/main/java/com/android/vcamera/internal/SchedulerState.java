package com.android.vcamera.internal;

/**
 * Base of the algorithm schedulers. The plain scheduler posts every callback straight to its
 * worker; the FIFO and LIFO decorators below take a dispatch permit first.
 */
public class SchedulerState {
    /**
     * LIFO permits, shared by every LIFO scheduler; keyed by algo type, capture id and session id.
     */
    public static final DispatchPermit dispatchPermit = new DispatchPermit();
    /**
     * FIFO permit, shared by every FIFO scheduler; keyed by capture id.
     */
    public static final DispatchPermitManager permitManager = new DispatchPermitManager();

    public final Object lock = new Object();
    public final AlgoContext context;
    public final long captureId;
    public long sessionId;
    /**
     * Set by AlgoEntityFactory after the scheduler is created.
     */
    public RunnableSubmitter worker;
    public boolean stopped;

    public SchedulerState(AlgoContext context) {
        this.context = context;
        this.captureId = context.sequenceId;
    }

    public void schedule(Callback2 callback) {
        worker.execute(callback::execute);
    }

    public void scheduleFinish(Callback2 callback) {
        worker.execute(callback::execute);
    }

    public void scheduleCancel(Callback2 callback) {
        worker.execute(callback::execute);
    }

    /**
     * The plain scheduler holds no permit, so there is nothing to give back.
     */
    public void finish(boolean success) {
    }

    public void stop() {
        synchronized (lock) {
            this.stopped = true;
        }
    }

    /**
     * The state a queued task is ordered by: startTime carries the capture id, lastUpdateTime the
     * session id, elapsedTime the segment id, bufferedTime the request id and retryCount the 3A
     * buffer limit.
     */
    public PlaybackState getSnapshot() {
        FrameRequestInfo info = new FrameRequestInfo(2, captureId, sessionId, false, context.bufferMaxCount);
        PlaybackState snapshot = new PlaybackState();
        snapshot.startTime = captureId;
        snapshot.lastUpdateTime = sessionId;
        snapshot.elapsedTime = info.segmentId;
        snapshot.bufferedTime = info.requestId;
        snapshot.retryCount = info.storageMaxCount;
        return snapshot;
    }
}
