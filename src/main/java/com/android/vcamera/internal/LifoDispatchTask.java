package com.android.vcamera.internal;

public final class LifoDispatchTask extends TaskDecorator {
    public final SizeLimitedWriter owner;
    public final DispatchTask request;
    public final DispatchCallback nextTask;

    public LifoDispatchTask(SizeLimitedWriter owner, DispatchTask request, DispatchCallback callback) {
        super(request);
        this.owner = owner;
        this.request = request;
        this.nextTask = callback;
    }

    @Override
    public final void process() {
        // Once the owner is released, the permit is skipped entirely and the chain continues.
        synchronized (owner.lock) {
            if (owner.released) {
                nextTask.proceed();
                return;
            }
        }
        DispatchPermit dispatchPermit = SchedulerState.dispatchPermit;
        SchedulerState schedulerState = owner;
        // On success the chain proceeds at once. On failure this thread blocks in acquire and does
        // not call proceed itself.
        if (!dispatchPermit.tryAcquire(2, schedulerState.captureId, schedulerState.pipeline.sequenceId)) {
            VCameraLog.logCaptureWithId("YuvLIFOAlgoSchedulerDecorator", owner.captureId, "acquireDispatchPermit E");
            DispatchTask task = request;
            // The requeued copy carries the current index in seekTarget.
            task.seekTarget = index;
            SizeLimitedWriter owner1 = owner;
            // requeue this task before waiting for the permit
            owner1.taskQueue.push(new LifoDispatchTask(owner1, task, nextTask));
            SchedulerState schedulerState2 = owner;
            dispatchPermit.acquire(2, schedulerState2.captureId, schedulerState2.pipeline.sequenceId);
            VCameraLog.logCaptureWithId("YuvLIFOAlgoSchedulerDecorator", owner.captureId, "acquireDispatchPermit X");
        } else {
            nextTask.proceed();
        }
    }
}
