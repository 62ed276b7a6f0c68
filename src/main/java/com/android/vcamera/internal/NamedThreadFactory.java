package com.android.vcamera.internal;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the worker threads of an XThreadPoolExecutor, each named after its pool.
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName(this.name);
        return thread;
    }
}
