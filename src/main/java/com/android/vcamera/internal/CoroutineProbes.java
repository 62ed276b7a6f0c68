/*
 * Static forwarders to the kotlinx.coroutines debug probes in DebugProbesImpl. wrapCreated passes
 * a new coroutine's completion continuation to the creation probe and returns the continuation
 * that probe gives back. markResumed and markSuspended report resume and suspend events for a
 * continuation.
 */
package com.android.vcamera.internal;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.debug.internal.DebugProbesImpl;

import org.jetbrains.annotations.NotNull;

public final class CoroutineProbes {
    @NotNull
    public static final <T> Continuation<T> wrapCreated(@NotNull Continuation<? super T> completion) {
        return DebugProbesImpl.INSTANCE.probeCoroutineCreated$kotlinx_coroutines_core(completion);
    }

    public static final void markResumed(@NotNull Continuation<?> continuation) {
        DebugProbesImpl.INSTANCE.probeCoroutineResumed$kotlinx_coroutines_core(continuation);
    }

    public static final void markSuspended(@NotNull Continuation<?> continuation) {
        DebugProbesImpl.INSTANCE.probeCoroutineSuspended$kotlinx_coroutines_core(continuation);
    }
}
