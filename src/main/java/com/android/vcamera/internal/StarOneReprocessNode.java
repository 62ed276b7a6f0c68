/*
 * Reprocess node whose abort hands the processor's abort to an executor from its scheduler. With
 * no scheduler set, abort only logs.
 */
package com.android.vcamera.internal;

public final class StarOneReprocessNode extends ReprocessNode {

    public StarOneReprocessNode(ReprocessConfig config) {
        super("StarOneReprocessNode", config);
    }

    @Override
    public void abort() {
        VCameraLog.logCaptureWithId("StarOneReprocessNode", sequenceId, "abort");
        NamedScheduler executorProvider = this.scheduler;
        if (executorProvider != null) {
            // The abort runs asynchronously, so the caller returns before the processor has
            // stopped.
            Runnable runnable = () -> processor.abort();
            executorProvider.createExecutor().execute(runnable);
        }
    }
}
