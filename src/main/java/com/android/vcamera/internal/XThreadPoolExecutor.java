/*
 * Thread pool that creates its futures as LoggingFutureTask and logs any throwable passed to
 * afterExecute.
 */
package com.android.vcamera.internal;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class XThreadPoolExecutor extends ThreadPoolExecutor {
    public XThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, NamedThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public final RunnableFuture newTaskFor(Runnable runnable, Object obj) {
        return new LoggingFutureTask(runnable, obj);
    }

    @Override
    public final void afterExecute(Runnable runnable, Throwable th) {
        // Only the localized message is logged, and the throwable is not rethrown here.
        if (th != null) {
            String message = "afterExecute t" + th.getLocalizedMessage();
            VCameraLog.logError("CoreModule_".concat("XThreadPollExecutor"), message);
        }
    }
}
