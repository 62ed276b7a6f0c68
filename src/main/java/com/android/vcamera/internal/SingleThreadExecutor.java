package com.android.vcamera.internal;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class SingleThreadExecutor extends RunnableSubmitter {
    public final XThreadPoolExecutor executor;

    public SingleThreadExecutor(final String name) {
        // One thread over an unbounded LinkedBlockingQueue, so submitted tasks run one at a time
        // in queue order.
        this.executor = new XThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new NamedThreadFactory(name));
    }

    @Override
    public final Future submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
