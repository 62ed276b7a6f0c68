/*
 * Static holder for two shared executors. One posts each runnable to the UI thread through Glide's
 * Util, and the other runs it on the calling thread. A test helper shuts down an ExecutorService
 * and waits for it to finish.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class ExecutorsHelper {
    /**
     * Never runs work inline; every runnable is queued through postOnUiThread.
     */
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable runnable) {
            com.bumptech.glide.util.Util.postOnUiThread(runnable);
        }
    };
    private static final Executor directExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable runnable) {
            runnable.run();
        }
    };

    private ExecutorsHelper() {
    }

    public static Executor getDirectExecutor() {
        return directExecutor;
    }

    public static Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @VisibleForTesting
    public static void shutdownAndAwait(ExecutorService service) {
        service.shutdownNow();

        try {
            TimeUnit unit = TimeUnit.SECONDS;
            if (!service.awaitTermination(5L, unit)) {
                service.shutdownNow();
                if (!service.awaitTermination(5L, unit)) {
                    throw new RuntimeException("Failed to shutdown");
                }
            }
        } catch (InterruptedException e) {
            service.shutdownNow();
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }
}
