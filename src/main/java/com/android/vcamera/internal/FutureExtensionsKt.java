/*
 * Wraps a Future for two kinds of handle: a cq built from it goes to the continuation's q, and a
 * DisposableFutureHandler goes to the JobHandle's u, whose Releasable3 is returned.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

final class FutureExtensionsKt {

    public static final void attachFutureCancel(@NotNull gq<?> continuation, @NotNull Future<?> future) {
        continuation.q(new cq(future));
    }

    @xx0
    @NotNull
    public static final Releasable3 futureAsResult(@NotNull JobHandle onComplete, @NotNull Future<?> future) {
        return onComplete.u(new DisposableFutureHandler(future));
    }
}
