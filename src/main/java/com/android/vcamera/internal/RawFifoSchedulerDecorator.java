package com.android.vcamera.internal;

/**
 * RAW 算法的FIFO调度器，串行
 */

public final class RawFifoSchedulerDecorator extends AlgoSchedulerBase {

    public RawFifoSchedulerDecorator(AlgoContext context) {
        super(context);
    }

    @Override
    public final void schedule(DispatchCallback callback) {
        // Runs on the executor. A permit is acquired only if this context lacks one, so repeated
        // schedules never acquire twice.
        executor.post(() -> {
            VCameraLog.logCaptureWithId("RawFIFOAlgoSchedulerDecorator", context, "scheduler E");
            DispatchPermitManager permits = dispatchPermits;
            if (!permits.hasDispatchPermit(context)) {
                VCameraLog.logCaptureWithId("RawFIFOAlgoSchedulerDecorator", context, "acquireDispatchPermit E");
                permits.acquireDispatchPermit(context);
                VCameraLog.logCaptureWithId("RawFIFOAlgoSchedulerDecorator", context, "acquireDispatchPermit X");
            }
            callback.run();
            VCameraLog.logCaptureWithId("RawFIFOAlgoSchedulerDecorator", context, "scheduler X");
        });
    }

    @Override
    public final void onPermitChanged(boolean hasPermit) {
        // The permit is released only when it is lost. Gaining one needs no action here.
        if (!hasPermit) {
            dispatchPermits.releaseDispatchPermit(context);
        }
    }

    @Override
    public final void scheduleFinish(DispatchCallback callback) {
        // Finish and cancel post to the same executor as schedule, without any permit handling.
        executor.post(callback::run);
    }

    @Override
    public final void scheduleCancel(DispatchCallback callback) {
        executor.post(callback::run);
    }
}
