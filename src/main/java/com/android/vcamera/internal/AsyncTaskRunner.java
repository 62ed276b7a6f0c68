/*
 * Runs value-producing jobs either on a shared background thread pool or directly on the calling
 * thread, and returns a handle that can be waited on or cancelled. Each submission wraps the job
 * in a TaskFuture, which serves both as the pool's Runnable and as the returned PendingResult. Its
 * done flag, guarded by the future's own monitor, coordinates the worker, the waiters and cancel.
 * The optional callback runs once the result is stored, on whichever thread finished the job. The
 * single instance is created lazily through the holder class.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTaskRunner {
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 12;
    private static final int KEEP_ALIVE_SECONDS = 8;
    private final Executor executor;
    private static Object sequenceLock;
    private static int sequenceNumber;

    public static AsyncTaskRunner getInstance() {
        return AsyncTaskRunner.SingletonHolder.instance;
    }

    private int nextSequence() {
        synchronized (sequenceLock) {
            return AsyncTaskRunner.sequenceNumber++;
        }
    }

    public <T> PendingResult<T> submit(ValueProvider4<T> job) {
        return submitWithCallback(job, null);
    }

    /**
     * Queues the job on the pool; the callback, if any, runs on the worker thread after waiters
     * are released.
     */
    public <T> PendingResult<T> submitWithCallback(ValueProvider4<T> job, TaskCallback<T> callback) {
        TaskFuture<T> future = new TaskFuture<>(job, callback);
        executor.execute(future);
        return future;
    }

    /**
     * A true mode runs the job synchronously through submitInline; false queues it on the pool.
     */
    public <T> PendingResult<T> submitWithMode(ValueProvider4<T> job, TaskCallback<T> callback, boolean mode) {
        PendingResult<T> pendingResult;
        if (mode) {
            pendingResult = submitInline(job, callback);
        } else {
            pendingResult = submitWithCallback(job, callback);
        }

        return pendingResult;
    }

    /**
     * Runs the job on the caller's thread before returning, so the handle is already done. An
     * exception from the job propagates to the caller here rather than being logged.
     */
    public <T> PendingResult<T> submitInline(ValueProvider4<T> job, TaskCallback<T> callback) {
        TaskFuture<T> future = new TaskFuture<>(job, callback);
        future.result = job.get();
        future.done = true;
        if (callback != null) {
            callback.onComplete(future);
        }

        return future;
    }

    private AsyncTaskRunner() {
        // The work queue is unbounded, so once both core threads are busy new tasks wait in the
        // queue. The pool adds threads beyond the core size only when the queue refuses a task.
        this.executor = new ThreadPoolExecutor(2, 12, 8L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new AsyncTaskRunner.NamedThreadFactory("thread-pool", android.os.Process.THREAD_PRIORITY_BACKGROUND));
    }

    static {
        sequenceLock = new Object();
    }

    private final class TaskFuture<T> implements Runnable, PendingResult<T> {
        private static final String TAG = "Worker";
        private ValueProvider4<T> job;
        private TaskCallback<T> callback;
        private T result;
        private boolean done;
        private boolean started;

        public TaskFuture(ValueProvider4<T> job, TaskCallback<T> callback) {
            super();
            this.job = job;
            this.callback = callback;
        }

        @Override
        public synchronized void cancel() {
            if (!this.started && !this.done) {
                this.done = true;
                this.notifyAll();
                return;
            }
            this.get();
        }

        @Override
        public synchronized T get() {
            while (!this.done) {
                try {
                    // Interrupts are logged and the wait resumes, so get returns only after done
                    // is set.
                    this.wait();
                } catch (Exception e) {
                    Logger2.error("Worker", "ingore exception", e);
                }
            }

            return this.result;
        }

        @Override
        public synchronized boolean isDone() {
            return this.done;
        }

        @Override
        public void run() {
            // Checking done and setting started under one lock keeps cancel and run from both
            // claiming the job.
            synchronized (this) {
                if (this.done) {
                    return;
                }
                this.started = true;
            }
            T result = null;

            try {
                // A throwing job is logged and completes with a null result, so waiters are never
                // left blocked.
                result = job.get();
            } catch (Throwable e) {
                Logger2.error("Worker", "Exception in running a job", e);
            }

            synchronized (this) {
                this.result = result;
                this.done = true;
                this.notifyAll();
            }

            // The callback runs after the lock is released, by which point get already returns the
            // stored result.
            TaskCallback<T> taskCallback = this.callback;
            if (taskCallback != null) {
                taskCallback.onComplete(this);
            }
        }
    }

    private final class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCount;
        private final String namePrefix;
        private final int priority;

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named prefix-0, prefix-1 and so on, numbered from the shared counter.
            return new Thread(runnable, namePrefix + '-' + threadCount.getAndIncrement()) {
                @Override
                public void run() {
                    // Priority is set inside run because Process.setThreadPriority applies to the
                    // calling thread.
                    android.os.Process.setThreadPriority(NamedThreadFactory.this.priority);
                    super.run();
                }
            };
        }

        public NamedThreadFactory(String namePrefix, int priority) {
            super();
            this.namePrefix = namePrefix;
            this.priority = priority;
            this.threadCount = new AtomicInteger();
        }
    }

    private static final class SingletonHolder {
        private static final AsyncTaskRunner instance = new AsyncTaskRunner();
    }
}
