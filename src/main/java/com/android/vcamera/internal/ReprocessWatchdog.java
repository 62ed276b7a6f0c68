/*
 * Watchdog whose watch loop pings each HealthChecker, waits five seconds, and then grades every
 * checker by whether it answered and how long its check has been open. The worst grade sets the
 * outcome: if all answered, anrState is reset; a late checker sets anrState. A checker left
 * unanswered for ten seconds or more is logged and raised as a runtime failure, which ends the
 * loop. The constructor registers one checker, and lock guards the checker list.
 */
package com.android.vcamera.internal;

import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Watchdog that checks whether the timer command executor keeps answering
 * and gives up once it stays blocked.
 */
public final class ReprocessWatchdog {

    private static final String TAG = "ReprocessWatchDog";

    // Time after which an unanswered check counts as late.
    private static final int ANR_THRESHOLD_MS = 5000;

    // Time after which an unanswered check counts as blocked.
    private static final int KILL_THRESHOLD_MS = ANR_THRESHOLD_MS * 2;

    // Lock to protect checkers.
    public final Object lock = new Object();

    // The checker list.
    public final ArrayList<HealthChecker> checkers = new ArrayList<>();

    public final Thread thread = new Thread(this::watch, "ReprocessWatchDog");

    public static ReprocessWatchdog instance;

    public ReprocessWatchdog() {
        // The only checker registered here; it watches the commandExecutor of the pipeline from
        // ReprocessorFactory.createForType().
        TaskPipeline executor = ReprocessorFactory.createForType().commandExecutor;
        checkers.add(new HealthChecker(this, executor));
    }

    public final void watch() {
        VCameraLog.logDebug(TAG, "run");

        int anrState = 0;
        while (true) {
            // lock is held while checks are scheduled and graded, but wait releases it, so other
            // threads can change checkers during the pause.
            synchronized (lock) {
                // Send pulse requests to checkers.
                final int size = checkers.size();
                for (int i = 0; i < size; i++) {
                    final HealthChecker checker = checkers.get(i);
                    checker.scheduleCheck();
                }

                // The remaining time is recomputed after each wakeup, so the pause lasts the full
                // 5000 ms even after a notify, a spurious wakeup or an interrupt, which is only
                // logged.
                long timeoutRemaining = ANR_THRESHOLD_MS;
                final long start = SystemClock.uptimeMillis();

                while (timeoutRemaining > 0) {
                    try {
                        lock.wait(timeoutRemaining);
                    } catch (InterruptedException e) {
                        VCameraLog.logExceptionWithThread(TAG, "", e);
                    }

                    timeoutRemaining = ANR_THRESHOLD_MS - (SystemClock.uptimeMillis() - start);
                }

                // Get the most dangerous state from checkers:
                // 0 answered, 1 waiting, 2 late, 3 blocked.
                int worstState = 0;
                for (int i = 0; i < checkers.size(); i++) {
                    final HealthChecker checker = checkers.get(i);
                    // The default grade is 2 (late). For example, an open check started 7000 ms
                    // ago stays at 2, one started 3000 ms ago gets 1, and one started 10000 ms ago
                    // or more gets 3.
                    int state = 2;
                    if (checker.completed) {
                        state = 0;
                    } else {
                        long elapsed = SystemClock.uptimeMillis() - checker.startTime;
                        if (elapsed < ANR_THRESHOLD_MS) {
                            state = 1;
                        } else if (elapsed >= KILL_THRESHOLD_MS) {
                            state = 3;
                        }
                    }
                    worstState = Math.max(worstState, state);
                }
                // Grade 1 (still under five seconds) goes to default and changes nothing.
                switch (worstState) {
                    case 0:
                        anrState = 0;
                        break;
                    case 2:
                        // anrState moves to 1 only from 0, and goes back to 0 after a round in
                        // which all checkers answered.
                        if (anrState == 0) {
                            anrState = 1;
                        }
                        break;
                    case 3: {
                        final StringBuilder b = new StringBuilder(128);
                        final ArrayList<HealthChecker> deadlockedExecutors = new ArrayList<>();
                        for (int i = 0; i < checkers.size(); i++) {
                            final HealthChecker checker = checkers.get(i);
                            // Rechecks each checker against the kill threshold with a fresh clock
                            // reading.
                            if (!checker.completed &&
                                    SystemClock.uptimeMillis() > checker.startTime + KILL_THRESHOLD_MS) {
                                deadlockedExecutors.add(checker);
                            }
                        }

                        for (int i = 0; i < deadlockedExecutors.size(); i++) {
                            if (b.length() > 0) {
                                b.append(", ");
                            }
                            // Each blocked checker adds the same phrase, so the number of phrases
                            // is the number of blocked checkers.
                            b.append("Blocked in timer command executor");
                        }

                        final String description = b.toString();
                        VCameraLog.logError(TAG, "describeCheckersLocked " + description);

                        // If throwRuntime returns, throw null raises a NullPointerException, so
                        // the watch loop stops either way.
                        if (!deadlockedExecutors.isEmpty()) {
                            VCameraLog.logError(TAG, "TimerCommandExecutor is blocked!");
                            VCameraLog.throwRuntime("TimerCommandExecutor is blocked!");
                            throw null;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
