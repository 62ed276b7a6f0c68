package com.android.vcamera.internal;

import android.os.SystemClock;

/**
 * One executor that ReprocessWatchdog checks. Each round scheduleCheck sends this checker to the
 * executor as a command; the executor answers by running it, which marks the check completed.
 * startTime is when the unanswered check was sent.
 */
public final class HealthChecker implements Runnable, TimestampedSource {
    public final ReprocessWatchdog watchdog;
    public final TaskPipeline executor;
    public volatile boolean completed = true;
    public volatile long startTime;

    public HealthChecker(ReprocessWatchdog watchdog, TaskPipeline executor) {
        this.watchdog = watchdog;
        this.executor = executor;
    }

    /**
     * Called under the watchdog's lock. A check still unanswered is not sent again, so startTime
     * keeps the time of the first one.
     */
    public final void scheduleCheck() {
        if (!completed) {
            return;
        }
        completed = false;
        startTime = SystemClock.uptimeMillis();
        executor.submit(this);
    }

    /**
     * The executor takes no pause after the check.
     */
    @Override
    public final long getTimestamp() {
        return 0L;
    }

    @Override
    public final void release() {
        run();
    }

    @Override
    public final void run() {
        synchronized (watchdog.lock) {
            completed = true;
        }
    }
}
