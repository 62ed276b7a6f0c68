package com.android.vcamera.internal;

public final class YuvFIFOAlgoSchedulerDecorator extends AlgoSchedulerBase {

    @Override
    public final void dispatchDirect(final AlgoTask task) {
        // Direct and queued dispatch skip the permit and only post to the executor.
        executor.post(task::execute);
    }

    @Override
    public final void dispatchQueued(final AlgoTask task) {
        executor.post(task::execute);
    }

    public YuvFIFOAlgoSchedulerDecorator(final AlgoContext context) {
        super(context);
    }

    @Override
    public final void dispatch(final AlgoTask task) {
        // The permit is taken on the executor thread, so a blocked acquire holds up every task
        // queued after it.
        executor.post(() -> {
            final DispatchPermitManager manager = AlgoSchedulerBase.permitManager;
            if (!manager.hasPermit(schedulerId)) {
                VCameraLog.logCaptureWithId("YuvFIFOAlgoSchedulerDecorator", schedulerId, "acquireDispatchPermit E");
                manager.acquire(schedulerId);
                VCameraLog.logCaptureWithId("YuvFIFOAlgoSchedulerDecorator", schedulerId, "acquireDispatchPermit X");
            }
            task.execute();
            // Released after each task, so a permit is held for no more than one task at a time.
            manager.release(schedulerId);
        });
    }

    @Override
    public final void finish(boolean isStartDone) {
        final DispatchPermitManager manager = AlgoSchedulerBase.permitManager;
        // Lets go of any permit still held when the scheduler finishes.
        manager.release(schedulerId);
    }
}
