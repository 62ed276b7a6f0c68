/*
 * Turns a kotlinx JobSupport into a one-shot result. offerValue passes a value, and closeWith
 * passes the cause wrapped in CompletedExceptionally, to the same base call, so completion carries
 * either a value or a failure. getCompleted and await read that outcome back through base methods,
 * and the object serves as its own select clause.
 */
package com.android.vcamera.internal;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.JobSupport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value backed by a JobSupport that can be completed with a result or with an exception.
 */
final class CompletableValue<T> extends JobSupport implements ChannelSender<T>, ScopedFlowSource<T> {
    @NotNull
    @Override
    public ScopedFlowSource<T> getSelectClause() {
        return (ScopedFlowSource<T>) this;
    }

    public CompletableValue(@Nullable JobHandle parent) {
        super(true);
        J0(parent);
    }

    @Override
    public boolean D0() { return true; }

    @Override
    public <R> void collect(@NotNull CancellableContinuationHandle<? super R> param, @NotNull Function2<? super T, ? super Continuation<? super R>, ?> block) {
        e1(param,block);
    }

    @Override
    public boolean closeWith(@NotNull Throwable cause) {
        // Wrapping the cause lets a failure travel the same path as a normal value.
        boolean handleJobException = R0(new CompletedExceptionally(cause, false, 2, null));
        return handleJobException;
    }

    @Override
    public T getCompleted() {
        return (T) x0();
    }

    @Nullable
    @Override
    public Object await(@NotNull Continuation<? super T> continuation) {
        return h0((Continuation) continuation);
    }

    @Override
    public boolean offerValue(T value) {
        return R0(value);
    }
}
