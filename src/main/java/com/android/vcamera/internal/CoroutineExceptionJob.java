package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import org.jetbrains.annotations.NotNull;

/**
 * Coroutine with a Unit result whose own failure is routed to the context's exception handling.
 */
class CoroutineExceptionJob extends AbstractCoroutine<Unit> {
    public CoroutineExceptionJob(@NotNull CoroutineContext coroutineContext, boolean active) {
        super(coroutineContext, true, active);
    }

    // Hands the failure to the context's exception handling and marks it as handled.
    @Override
    protected boolean handleJobException(@NotNull Throwable th) {
        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), th);
        return true;
    }
}
