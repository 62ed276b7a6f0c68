/*
 * Flow whose current elements can be read as a list through getItems, with collect exposed in its
 * Java form taking a FlowCollector and a Continuation.
 */
package com.android.vcamera.internal;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ListFlow<T> extends SuspendFlow<T> {

    @NotNull
    List<T> getItems() ;

    @Override
    @Nullable
    Object collect(@NotNull kotlinx.coroutines.flow.FlowCollector<? super T> suspendConsumer, @NotNull Continuation<? super kotlin.Unit> continuation);
}
