/*
 * Runs submitted tasks on an underlying coroutine dispatcher while keeping at most parallelism
 * copies of its own run loop active there. Dispatch calls append to a lock-free queue and, when a
 * worker slot is free, claim it under the lock and hand this object to the underlying dispatcher
 * as the runnable; each run drains the queue and then gives its slot back. Delay requests go to
 * the underlying dispatcher when it implements Delay, otherwise to the main dispatcher.
 */
package com.android.vcamera.internal;

import kotlin.DeprecationLevel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineDispatcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LimitedDispatcher extends CoroutineDispatcher implements Runnable, Delay {
    private final Delay delay;
    @NotNull
    private final LockFreeTaskQueue<Runnable> taskQueue;
    @NotNull
    private final CoroutineDispatcher dispatcher;
    /**
     * Volatile so the unlocked read in enqueueAndCheckFull sees recent values; every write to it
     * happens under lock.
     */
    private volatile int runningWorkers;
    @NotNull
    private final Object lock;
    private final int parallelism;

    @Override // kotlinx.coroutines.CoroutineDispatcher
    public void s(@NotNull CoroutineContext coroutineContext, @NotNull Runnable runnable) {
        // Enqueuing comes first, so a task is not dropped when all slots are taken: a running
        // worker's loop or its final recheck picks it up instead of a new dispatch.
        if (enqueueAndCheckFull(runnable) || !tryAcquireWorker()) {
            return;
        }
        this.dispatcher.s(this, this);
    }

    @Override // kotlinx.coroutines.CoroutineDispatcher
    @InternalApi
    public void t(@NotNull CoroutineContext coroutineContext, @NotNull Runnable runnable) {
        if (enqueueAndCheckFull(runnable) || !tryAcquireWorker()) {
            return;
        }
        this.dispatcher.t(this, this);
    }

    @Override
    public void scheduleResumeAfterDelay(long timeMillis, @NotNull CancellableContinuation<? super Unit> continuation) {
        this.delay.scheduleResumeAfterDelay(timeMillis, continuation);
    }

    @Override // kotlinx.coroutines.CoroutineDispatcher
    @ExperimentalApi
    @NotNull
    public CoroutineDispatcher limitedParallelism(int i) {
        DispatcherUtil.checkParallelism(i);
        // Asking for at least the current limit, e.g. 8 when parallelism is 4, returns this
        // dispatcher unchanged; smaller values go to the superclass implementation.
        if (i >= this.parallelism) {
            return this;
        }
        return super.limitedParallelism(i);
    }

    @Override
    @Nullable
    @kotlin.Deprecated(level = DeprecationLevel.ERROR, message = "Deprecated without replacement as an internal method never intended for public use")
    public Object delay(long timeMillis, @NotNull Continuation<? super Unit> continuation) {
        return this.delay.delay(timeMillis, continuation);
    }

    @Override
    public void run() {
        while (true) {
            int runs = 0;
            while (true) {
                Runnable workItem = this.taskQueue.removeFirstOrNull();
                if (workItem == null) {
                    break;
                }
                try {
                    workItem.run();
                } catch (Throwable throwable) {
                    // A failing task is reported with an empty context and the loop moves on, so
                    // one exception neither ends the worker nor leaks its slot.
                    CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, throwable);
                }
                // after 16 tasks give the underlying dispatcher a chance to run other work
                if (++runs >= 16 && this.dispatcher.w(this)) {
                    // Re-dispatching keeps the slot: runningWorkers is not decremented, so the new
                    // run of this object inherits it.
                    this.dispatcher.s(this, this);
                    return;
                }
            }
            synchronized (this.lock) {
                // Releasing and rechecking under the lock covers a task queued after the drain
                // while the count still looked full; it would otherwise sit with no worker, so the
                // slot is taken back and the loop drains again.
                this.runningWorkers--;
                if (this.taskQueue.size() == 0) {
                    return;
                }
                this.runningWorkers++;
                Unit unit = Unit.INSTANCE;
            }
        }
    }

    @Override
    @NotNull
    public Releasable3 invokeOnTimeout(long timeMillis, @NotNull Runnable command, @NotNull CoroutineContext context) {
        return this.delay.invokeOnTimeout(timeMillis, command, context);
    }

    public LimitedDispatcher(@NotNull CoroutineDispatcher dispatcher, int parallelism) {
        Delay main;
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        if (dispatcher instanceof Delay) {
            main = (Delay) dispatcher;
        } else {
            main = null;
        }
        this.delay = main == null ? MainDispatcherHolder.getMainDispatcher() : main;
        this.taskQueue = new LockFreeTaskQueue<>(false);
        this.lock = new Object();
    }

    private final boolean enqueueAndCheckFull(Runnable runnable) {
        this.taskQueue.addLast(runnable);
        // Reads the count without the lock; a stale true is covered by the recheck in run.
        return this.runningWorkers >= this.parallelism;
    }

    private final void tryDispatch(Runnable runnable, Function0<Unit> function0) {
        if (!enqueueAndCheckFull(runnable) && tryAcquireWorker()) {
            function0.invoke();
        }
    }

    private final boolean tryAcquireWorker() {
        boolean z;
        synchronized (this.lock) {
            if (this.runningWorkers >= this.parallelism) {
                z = false;
            } else {
                this.runningWorkers++;
                z = true;
            }
        }
        return z;
    }
}
