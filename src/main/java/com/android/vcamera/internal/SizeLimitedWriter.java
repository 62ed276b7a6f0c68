package com.android.vcamera.internal;

/**
 * Writer whose snapshot shows paused whenever the context has pending tasks.
 */
public final class SizeLimitedWriter extends AlgoSchedulerBase {

    public boolean startReported;

    public SizeLimitedWriter(AlgoContext session) {
        super(session);
    }

    @Override
    public final void stop() {
        // The stopped flag and the end report change together under the lock.
        synchronized (lock) {
            this.stopped = true;
            AlgoSchedulerBase.statsTracker.reportEnd(2, sessionId, taskId);
        }
    }

    @Override
    public final void write(AlgoTask task) {
        if (context.pendingCount() <= 0) {
            // Report the start only once, the first time nothing is pending
            if (!startReported) {
                // The flag is true only when maxSize is -1 and the mode is 1.
                AlgoSchedulerBase.statsTracker.reportStart(false, sessionId, taskId, context.maxSize == -1 && context.getMode() == 1, flags);
                startReported = true;
            }
        }

        // The snapshot is taken when the task is dispatched, not when it runs.
        dispatcher.dispatch(new LifoDispatchTask(this, getSnapshot(), task));

        AlgoSchedulerBase.statsTracker.reportWrite(2, sessionId, taskId);
    }

    @Override
    public final void finish(boolean success) {
        // Failure stops the writer. Success only reports the end and leaves stopped untouched.
        if (!success) {
            stop();
        } else {
            AlgoSchedulerBase.statsTracker.reportEnd(2, sessionId, taskId);
        }
    }

    @Override
    public final PlaybackState getSnapshot() {
        var snapshot = super.getSnapshot();
        // A snapshot reads as paused exactly while tasks are still pending.
        snapshot.paused = context.pendingCount() > 0;
        return snapshot;
    }
}
