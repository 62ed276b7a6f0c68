/*
 * Declares ways to register a suspending block, typed as a Kotlin function taking a Continuation,
 * against different sources: a lock clause, a transform applied to a parameter, a delay, a flow
 * whose items are passed in, and a mapper. Defaults.withNullInput calls withTransform with null as
 * the parameter.
 */
package com.android.vcamera.internal;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface SuspendBuilder<R> {

    void runWithLock(
            @NotNull LockClause lock,
            @NotNull Function1<? super Continuation<? super R>, ?> block);

    <P, Q> void withTransform(
            @NotNull FlowDispatcher<? super P, ? extends Q> transform,
            P params,
            @NotNull Function2<? super Q, ? super Continuation<? super R>, ?> block);

    @ExperimentalApi
    void runAfterDelay(
            long delay, @NotNull Function1<? super Continuation<? super R>, ?> block);

    <Q> void collectFlow(
            @NotNull ScopedFlowSource<? extends Q> flow,
            @NotNull Function2<? super Q, ? super Continuation<? super R>, ?> block);

    <P, Q> void mapTo(
            @NotNull FlowDispatcher<? super P, ? extends Q> mapper,
            @NotNull Function2<? super Q, ? super Continuation<? super R>, ?> block);

    final class Defaults {
        public static <R, P, Q> void withNullInput(
                @NotNull SuspendBuilder<? super R> builder,
                @NotNull FlowDispatcher<? super P, ? extends Q> transform,
                @NotNull Function2<? super Q, ? super Continuation<? super R>, ?> block) {
            // The transform receives null as its parameter, so it has to accept one.
            builder.withTransform(transform, null, block);
        }
    }
}
