/*
 * RunnableSubmitter whose submit forwards each task to an XThreadPoolExecutor and returns its
 * Future. The executor is built with 0 core threads, an Integer.MAX_VALUE maximum, a 60-second
 * keep-alive, a SynchronousQueue and a NamedThreadFactory given the pool name.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public final class NamedThreadPool extends RunnableSubmitter {
    public final XThreadPoolExecutor worker;

    public NamedThreadPool(String name) {
        worker = new XThreadPoolExecutor(
                0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<>(), new NamedThreadFactory(name));
    }

    @Override
    public final Future submit(Runnable task) {
        return worker.submit(task);
    }
}
