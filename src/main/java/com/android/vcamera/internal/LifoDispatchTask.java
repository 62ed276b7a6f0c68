package com.android.vcamera.internal;

public final class LifoDispatchTask extends TaskDecorator {
    public final SizeLimitedWriter owner;
    public final PlaybackState request;
    public final Callback2 nextTask;

    public LifoDispatchTask(SizeLimitedWriter owner, PlaybackState request, Callback2 callback) {
        super(request);
        this.owner = owner;
        this.request = request;
        this.nextTask = callback;
    }

    @Override
    public final void process() {
        // Once the owner is released, the permit is skipped entirely and the chain continues.
        synchronized (owner.lock) {
            if (owner.stopped) {
                nextTask.execute();
                return;
            }
        }
        DispatchPermit dispatchPermit = SchedulerState.dispatchPermit;
        SchedulerState schedulerState = owner;
        // On success the chain proceeds at once. On failure this thread blocks in acquire and does
        // not call proceed itself.
        if (!dispatchPermit.isOwned(2, schedulerState.captureId, schedulerState.sessionId)) {
            VCameraLog.logCaptureWithId("YuvLIFOAlgoSchedulerDecorator", owner.captureId, "acquireDispatchPermit E");
            PlaybackState task = request;
            // The requeued copy carries the current index in seekTarget.
            task.seekTarget = index;
            SizeLimitedWriter owner1 = owner;
            // requeue this task before waiting for the permit
            owner1.worker.submit(new LifoDispatchTask(owner1, task, nextTask));
            SchedulerState schedulerState2 = owner;
            dispatchPermit.acquire(2, schedulerState2.captureId, schedulerState2.sessionId);
            VCameraLog.logCaptureWithId("YuvLIFOAlgoSchedulerDecorator", owner.captureId, "acquireDispatchPermit X");
        } else {
            nextTask.execute();
        }
    }
}
