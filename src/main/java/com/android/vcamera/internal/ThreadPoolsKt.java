package com.android.vcamera.internal;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import org.jetbrains.annotations.NotNull;

public final class ThreadPoolsKt {
    @DelicateApi
    @NotNull
    public static final ExecutorCoroutineDispatcher newThreadPoolDispatcher(final int i, @NotNull final String str) {
        // A thread count of zero or less is rejected before any pool is created.
        if (i < 1) {
            throw new IllegalArgumentException(("Expected at least one thread, but " + i + " specified").toString());
        }
        final AtomicInteger atomicInteger = new AtomicInteger();
        return kotlinx.coroutines.ExecutorsKt.from(Executors.newScheduledThreadPool(i, runnable -> createThread(i, str, atomicInteger, runnable)));
    }

    private static final Thread createThread(int i, String str, AtomicInteger atomicInteger, Runnable runnable) {
        // Pool threads are numbered and a single thread keeps the bare name. For example, (3,
        // "io") gives io-1, io-2, io-3, while (1, "io") gives io.
        Thread thread = new Thread(runnable, i != 1 ? str + '-' + atomicInteger.incrementAndGet() : str);
        // Daemon threads do not keep the process alive when other threads finish.
        thread.setDaemon(true);
        return thread;
    }

    @DelicateApi
    @NotNull
    public static final ExecutorCoroutineDispatcher newSingleThreadDispatcher(@NotNull String str) {
        return newThreadPoolDispatcher(1, str);
    }
}
