package com.android.vcamera.internal;

/**
 * The LIFO scheduler of the YUV algo: each task waits for the YUV dispatch permit of its capture.
 * Its snapshot shows paused when a raw algo stage feeds the context (processorConfig is set).
 */
public final class SizeLimitedWriter extends SchedulerState {

    public boolean startReported;

    public SizeLimitedWriter(AlgoContext session) {
        super(session);
    }

    @Override
    public final void stop() {
        // The stopped flag and the end report change together under the lock.
        synchronized (lock) {
            this.stopped = true;
            SchedulerState.dispatchPermit.release(2, captureId, sessionId);
        }
    }

    @Override
    public final void schedule(Callback2 task) {
        if (context.processorConfig == null) {
            // Subscribe only once, and only without a raw algo stage, whose subscription already
            // queues the YUV request
            if (!startReported) {
                // The flag is true only when bufferMaxCount is -1 and the schedule type is 1.
                SchedulerState.dispatchPermit.subscribe(false, captureId, sessionId, context.bufferMaxCount == -1 && context.scheduleType == 1, context.bufferMaxCount);
                startReported = true;
            }
        }

        // The snapshot is taken when the task is dispatched, not when it runs.
        worker.submit(new LifoDispatchTask(this, getSnapshot(), task));

        SchedulerState.dispatchPermit.trySignal(2, captureId, sessionId);
    }

    @Override
    public final void finish(boolean success) {
        // Failure stops the writer. Success only reports the end and leaves stopped untouched.
        if (!success) {
            stop();
        } else {
            SchedulerState.dispatchPermit.release(2, captureId, sessionId);
        }
    }

    @Override
    public final PlaybackState getSnapshot() {
        var snapshot = super.getSnapshot();
        // A snapshot reads as paused exactly when a raw algo stage feeds the context.
        snapshot.paused = context.processorConfig != null;
        return snapshot;
    }
}
