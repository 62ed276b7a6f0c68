/*
 * Serves as both a coroutine dispatcher and a plain Executor for blocking work, forwarding every
 * task to one parallelism-limited view of CoroutineDispatcherImpl.INSTANCE built in the static
 * block. execute routes through dispatch with an empty context, and getExecutor returns this
 * object, so both paths end in the same view. limitedParallelism on this object returns a fresh
 * view of the shared dispatcher, not a slice of the IO view. close always throws.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * The "Dispatchers.IO" dispatcher; work goes to a parallelism-limited view of the shared dispatcher.
 */
public final class IoDispatcher extends ExecutorCoroutineDispatcher implements Executor {
    @NotNull
    public static final IoDispatcher instance = new IoDispatcher();
    @NotNull
    private static final CoroutineDispatcher dispatcher;

    private IoDispatcher() {
    }

    @Override
    @NotNull
    public Executor getExecutor() {
        return this;
    }

    @Override
    @ExperimentalApi
    @NotNull
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        return CoroutineDispatcherImpl.INSTANCE.limitedParallelism(parallelism);
    }

    @Override
    public void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public void execute(@NotNull Runnable runnable) {
        dispatch(EmptyCoroutineContext.INSTANCE, runnable);
    }

    @Override
    public void dispatch(@NotNull CoroutineContext coroutineContext, @NotNull Runnable runnable) {
        dispatcher.dispatch(coroutineContext, runnable);
    }

    @Override
    @InternalApi
    public void dispatchYield(@NotNull CoroutineContext coroutineContext, @NotNull Runnable runnable) {
        dispatcher.dispatchYield(coroutineContext, runnable);
    }

    @Override
    @NotNull
    public String toString() {
        return "Dispatchers.IO";
    }

    static {
        // Example: with 8 processors the default is max(64, 8) = 64, and with 128 processors it is
        // 128; a property value is checked against the range 1 to Integer.MAX_VALUE.
        CoroutineDispatcherImpl coroutineDispatcherImpl = CoroutineDispatcherImpl.INSTANCE;
        // parallelism: the system property if set, otherwise at least 64
        dispatcher = coroutineDispatcherImpl.limitedParallelism(kotlinx.coroutines.internal.SystemPropsKt.systemProp("kotlinx.coroutines.io.parallelism", RangesKt.coerceAtLeast(64, kotlinx.coroutines.internal.SystemPropsKt.getAVAILABLE_PROCESSORS()), 1, Integer.MAX_VALUE));
    }
}
