/*
 * Runs tasks one at a time on a lazily created background thread named EventThread. postTask
 * creates a single-thread executor when none exists and counts pending tasks under the class lock;
 * the task wrapper shuts the executor down and forgets the thread once that count returns to zero.
 * runOnEventThread runs a task inline when already on that thread and otherwise posts it.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventThread extends Thread {

    private static final Logger LOGGER;
    private static final ThreadFactory threadFactory;
    /**
     * Set by the thread factory when the executor creates its thread and cleared on shutdown;
     * isEventThread compares the current thread against it.
     */
    private static EventThread eventThread;
    /**
     * Tasks posted but not yet finished; read and changed only under the EventThread class lock.
     */
    private static int taskCount = 0;
    private static ExecutorService executor;

    static {
        LOGGER = Logger.getLogger(EventThread.class.getName());
        threadFactory = new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                EventThread.eventThread = new EventThread(runnable);
                EventThread.eventThread.setName("EventThread");
                // The new thread inherits the daemon flag of whichever thread causes it to be
                // created.
                EventThread.eventThread.setDaemon(Thread.currentThread().isDaemon());
                return EventThread.eventThread;
            }
        };
    }

    private EventThread(Runnable runnable) {
        super(runnable);
    }

    public static void runOnEventThread(Runnable runnable) {
        // Running inline means a task started from the event thread executes now instead of
        // queueing behind the task that is currently running.
        if (isEventThread()) {
            runnable.run();
        } else {
            postTask(runnable);
        }
    }

    public static boolean isEventThread() {
        return currentThread() == eventThread;
    }

    public static void postTask(final Runnable task) {
        Executor currentExecutor;
        synchronized (EventThread.class) {
            taskCount++;
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(threadFactory);
            }
            currentExecutor = executor;
        }

        currentExecutor.execute(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    LOGGER.log(Level.SEVERE, "Task threw exception", e);
                    // The exception is logged and rethrown; the finally block still decrements the
                    // count.
                    throw e;
                } finally {
                    // The executor and its thread are dropped once no task is pending.
                    synchronized (EventThread.class) {
                        taskCount--;
                        // Example: two tasks posted back to back raise the count to 2; after both
                        // finish it is 0, the executor is shut down, and the next post builds a
                        // new executor and thread.
                        if (taskCount == 0) {
                            executor.shutdown();
                            executor = null;
                            eventThread = null;
                        }
                    }
                }
            }
        });
    }

}
