package com.android.vcamera.internal;

public final class StarOneReprocessNode extends ReprocessNode {

    public StarOneReprocessNode(ReprocessConfig config) {
        super("StarOneReprocessNode", config);
    }

    @Override
    public void abort() {
        VCameraLog.logCaptureWithId("StarOneReprocessNode", requestId, "abort");
        // Read once so the null check and the use see the same provider. With no provider, abort
        // is skipped.
        ExecutorProvider executorProvider = this.executorProvider;
        if (executorProvider != null) {
            Runnable runnable = () -> reprocessor.abort();
            executorProvider.createExecutor().execute(runnable);
        }
    }
}
