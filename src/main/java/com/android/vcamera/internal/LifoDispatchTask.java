/*
 * Gates a writer's next step on a shared dispatch permit. If the owner is stopped, or the permit
 * is already owned for this capture and session, the next step runs at once. Otherwise the task
 * resubmits a copy of itself to the owner's worker and blocks in acquire until it gets the permit.
 */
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
        // Only the stopped check holds owner.lock; the permit checks and the wait below run
        // outside it.
        synchronized (owner.lock) {
            if (owner.stopped) {
                nextTask.execute();
                return;
            }
        }
        DispatchPermit dispatchPermit = SchedulerState.dispatchPermit;
        if (!dispatchPermit.isOwned(2, owner.captureId, owner.sessionId)) {
            VCameraLog.logCaptureWithId("YuvLIFOAlgoSchedulerDecorator", owner.captureId, "acquireDispatchPermit E");
            PlaybackState task = request;
            // index comes from the base task. The requeued copy shares this same request object,
            // so it sees this seek target.
            task.seekTarget = index;
            // requeue this task before waiting for the permit
            owner.worker.submit(new LifoDispatchTask(owner, task, nextTask));
            // This branch never runs nextTask itself; the requeued copy runs it later, once it
            // finds the permit owned.
            dispatchPermit.acquire(2, owner.captureId, owner.sessionId);
            VCameraLog.logCaptureWithId("YuvLIFOAlgoSchedulerDecorator", owner.captureId, "acquireDispatchPermit X");
        } else {
            nextTask.execute();
        }
    }
}
