/*
 * Wraps another executor so that shutdown stops new and pending work. The flag is checked once on
 * submit and again when the delegate actually runs the task. A task queued before shutdown but not
 * yet started is therefore skipped, while a task already running is left to finish. No code shown
 * here clears the flag.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShutdownAwareExecutor implements Executor {
    private final AtomicBoolean shutdownFlag;
    private final Executor delegate;

    public ShutdownAwareExecutor(@NonNull Executor executor) {
        shutdownFlag = new AtomicBoolean();
        delegate = executor;
    }

    public void execute(@NonNull Runnable runnable) {
        if (shutdownFlag.get()) {
            return;
        }
        delegate.execute(() -> runIfActive(runnable));
    }

    private void runIfActive(Runnable runnable) {
        if (shutdownFlag.get()) {
            return;
        }
        runnable.run();
    }

    public void shutdown() {
        shutdownFlag.set(true);
    }
}
