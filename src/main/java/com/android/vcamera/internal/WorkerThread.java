package com.android.vcamera.internal;

import java.util.concurrent.ThreadFactory;

/**
 * The worker thread of a TimerCommandExecutor: made by the given factory and started at once,
 * it runs the executor's worker loop.
 */
public final class WorkerThread implements Runnable {
    public final TimerCommandExecutor executor;
    public final Thread worker;

    public WorkerThread(TimerCommandExecutor executor, ThreadFactory factory) {
        this.executor = executor;
        this.worker = factory.newThread(this);
        this.worker.start();
    }

    @Override
    public final void run() {
        this.executor.runWorker();
    }
}
