/*
 * Runs RAW algorithm callbacks as tasks on the inherited worker and gates each scheduled callback
 * on a dispatch permit for captureId. schedule acquires a permit unless permitManager already
 * reports one for this capture, then runs the callback. finish releases the permit only when its
 * flag is false. scheduleFinish and scheduleCancel just hand their callbacks to the same worker
 * without touching permits.
 */
package com.android.vcamera.internal;

/**
 * RAW 算法的FIFO调度器，串行
 */

public final class RawFifoSchedulerDecorator extends SchedulerState {

    public RawFifoSchedulerDecorator(AlgoContext context) {
        super(context);
    }

    @Override
    public final void schedule(Callback2 callback) {
        worker.execute(() -> {
            VCameraLog.logCaptureWithId("RawFIFOAlgoSchedulerDecorator", captureId, "scheduler E");
            DispatchPermitManager permits = permitManager;
            // The permit check runs inside the worker task, so the acquire happens on the worker,
            // not on the caller's thread.
            if (!permits.hasPermit(captureId)) {
                VCameraLog.logCaptureWithId("RawFIFOAlgoSchedulerDecorator", captureId, "acquireDispatchPermit E");
                permits.acquire(captureId);
                VCameraLog.logCaptureWithId("RawFIFOAlgoSchedulerDecorator", captureId, "acquireDispatchPermit X");
            }
            callback.execute();
            VCameraLog.logCaptureWithId("RawFIFOAlgoSchedulerDecorator", captureId, "scheduler X");
        });
    }

    @Override
    public final void finish(boolean hasPermit) {
        // Only a false hasPermit releases captureId's permit; true leaves it with permitManager.
        if (!hasPermit) {
            permitManager.release(captureId);
        }
    }

    @Override
    public final void scheduleFinish(Callback2 callback) {
        worker.execute(callback::execute);
    }

    @Override
    public final void scheduleCancel(Callback2 callback) {
        worker.execute(callback::execute);
    }
}
