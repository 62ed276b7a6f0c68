package com.android.vcamera.internal;

/**
 * The LIFO scheduler of the raw algo: each task waits for the raw dispatch permit of its capture.
 * The first task subscribes the capture for its raw and its YUV permit.
 */
public final class TracedTask extends SchedulerState {
    public boolean initialized;

    @Override
    public final void stop() {
        // The stopped flag and the permit release are both done under the shared lock.
        Object lockObject = this.lock;
        synchronized (lockObject) {
            this.stopped = true;
            SchedulerState.dispatchPermit.release(1, this.captureId, this.sessionId);
        }
    }

    @Override
    public final void schedule(Callback2 work) {
        // The capture is subscribed once, before its first signal.
        if (!this.initialized) {
            SchedulerState.dispatchPermit.subscribe(true, this.captureId, this.sessionId, false, this.context.bufferMaxCount);
            this.initialized = true;
        }
        // Work is posted before the permit is signalled; the snapshot is taken when the task is
        // dispatched, not when it runs.
        this.worker.submit(new RawLifoSchedulerDecorator(this, this.getSnapshot(), work));
        SchedulerState.dispatchPermit.trySignal(1, this.captureId, this.sessionId);
    }

    @Override
    public final void finish(boolean success) {
        // Gives the permit back whether the task succeeded or failed.
        SchedulerState.dispatchPermit.release(1, this.captureId, this.sessionId);
    }

    public TracedTask(AlgoContext context) {
        super(context);
    }

    /**
     * Finish and cancel run without any permit handling; the LIFO worker only takes
     * TaskDecorators, so they go in one too.
     */
    @Override
    public final void scheduleFinish(Callback2 callback) {
        submitDirect(callback);
    }

    @Override
    public final void scheduleCancel(Callback2 callback) {
        submitDirect(callback);
    }

    public final void submitDirect(Callback2 callback) {
        worker.submit(new TaskDecorator(getSnapshot()) {
            @Override
            public void process() {
                callback.execute();
            }
        });
    }

    /**
     * Raw tasks are ordered on the worker as raw algo tasks.
     */
    @Override
    public final PlaybackState getSnapshot() {
        PlaybackState snapshot = super.getSnapshot();
        snapshot.paused = true;
        return snapshot;
    }
}
