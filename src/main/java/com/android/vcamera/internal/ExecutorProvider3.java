package com.android.vcamera.internal;

import android.os.Handler;
import android.os.Looper;

import com.gardario.android.anywhere.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Process-wide executors: one scheduler thread for periodic work, a pool for one-off background
 * work, and the main thread.
 */
public class ExecutorProvider3 {
    private static final ExecutorProvider3 INSTANCE = new ExecutorProvider3();

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(
            new NamedThreadFactory.Builder().setName("app_scheduler").build());
    private final ExecutorService background = Executors.newCachedThreadPool(
            new NamedThreadFactory.Builder().setName("app_background").build());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor main = mainHandler::post;

    private ExecutorProvider3() {
    }

    public static ExecutorProvider3 getInstance() {
        return INSTANCE;
    }

    public ScheduledExecutorService scheduler() {
        return scheduler;
    }

    public ExecutorService backgroundExecutor() {
        return background;
    }

    public Executor mainExecutor() {
        return main;
    }
}
