/*
 * Extends ListFlow with producer-side operations: a suspending emit, a non-suspending tryEmit
 * returning a boolean, a StateFlow of the subscription count, and close.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MutableFlowCollector<T> extends ListFlow<T>, kotlinx.coroutines.flow.FlowCollector<T> {

    @Override
    @Nullable
    Object emit(T value, @NotNull Continuation<? super Unit> continuation);

    @NotNull
    kotlinx.coroutines.flow.StateFlow<Integer> getSubscriptionCount();

    @ExperimentalApi
    void close();

    boolean tryEmit(T t);
}
