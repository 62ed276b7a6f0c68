/*
 * Runs algorithm tasks on the worker executor, and gates each scheduled task on a dispatch permit
 * for its capture id from a manager shared by all instances.
 */
package com.android.vcamera.internal;

public final class YuvFIFOAlgoSchedulerDecorator extends SchedulerState {

    @Override
    public final void scheduleFinish(final Callback2 task) {
        // Finish and cancel tasks run on the worker without taking a permit.
        worker.execute(task::execute);
    }

    @Override
    public final void scheduleCancel(final Callback2 task) {
        worker.execute(task::execute);
    }

    public YuvFIFOAlgoSchedulerDecorator(final AlgoContext context) {
        super(context);
    }

    @Override
    public final void schedule(final Callback2 task) {
        worker.execute(() -> {
            final DispatchPermitManager manager = SchedulerState.permitManager;
            // A permit is acquired only when this capture does not already hold one.
            if (!manager.hasPermit(captureId)) {
                VCameraLog.logCaptureWithId("YuvFIFOAlgoSchedulerDecorator", captureId, "acquireDispatchPermit E");
                manager.acquire(captureId);
                VCameraLog.logCaptureWithId("YuvFIFOAlgoSchedulerDecorator", captureId, "acquireDispatchPermit X");
            }
            task.execute();
            // Released after each task, so the permit is held only while the task runs; if execute
            // throws, this release is skipped.
            manager.release(captureId);
        });
    }

    @Override
    public final void finish(boolean isStartDone) {
        final DispatchPermitManager manager = SchedulerState.permitManager;
        // Releases the permit whatever the value of isStartDone.
        manager.release(captureId);
    }
}
