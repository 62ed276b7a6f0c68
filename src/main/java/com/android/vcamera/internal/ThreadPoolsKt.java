/*
 * Builds coroutine dispatchers backed by scheduled thread pools of daemon threads with predictable
 * names. newSingleThreadDispatcher is the pool variant with exactly one thread.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import org.jetbrains.annotations.NotNull;

public final class ThreadPoolsKt {
    @DelicateApi
    @NotNull
    public static final ExecutorCoroutineDispatcher newThreadPoolDispatcher(final int nThreads, @NotNull final String name) {
        // Counts of zero or less are rejected before any pool is created.
        if (nThreads < 1) {
            throw new IllegalArgumentException(("Expected at least one thread, but " + nThreads + " specified").toString());
        }
        // Each dispatcher gets its own counter, so thread numbering restarts at 1 for every pool.
        final AtomicInteger atomicInteger = new AtomicInteger();
        return kotlinx.coroutines.ExecutorsKt.from(Executors.newScheduledThreadPool(nThreads, runnable -> createThread(nThreads, name, atomicInteger, runnable)));
    }

    private static final Thread createThread(int nThreads, String name, AtomicInteger threadCount, Runnable runnable) {
        // With name "io" and 3 threads, the threads are named io-1, io-2 and io-3. With one thread
        // the bare name is used and the counter is never touched. Daemon threads do not keep the
        // JVM alive.
        Thread thread = new Thread(runnable, nThreads != 1 ? name + '-' + threadCount.incrementAndGet() : name);
        thread.setDaemon(true);
        return thread;
    }

    @DelicateApi
    @NotNull
    public static final ExecutorCoroutineDispatcher newSingleThreadDispatcher(@NotNull String name) {
        return newThreadPoolDispatcher(1, name);
    }
}
