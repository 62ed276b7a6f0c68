/*
 * Contract with a single dispatch method. It takes a cancellable continuation for a result of type
 * R, a tag of type P, and a block over Q and a continuation.
 */
package com.android.vcamera.internal;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface FlowDispatcher<P,Q> {
    @Keep
    <R> void dispatch(@NotNull CancellableContinuationHandle<? super R> continuation, P tag,
                      @NotNull Function2<? super Q, ? super Continuation<? super R>, ?> block);
}
