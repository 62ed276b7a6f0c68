/*
 * Interface with one generic collect method that takes a cancellable continuation handle and a
 * block receiving a Q and a Continuation.
 */
package com.android.vcamera.internal;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface ScopedFlowSource<Q> {
  @CollectMarker
  <R> void collect(@NotNull CancellableContinuationHandle<? super R> collector,
                   @NotNull Function2<? super Q, ? super Continuation<? super R>, ? extends Object> block);
}
