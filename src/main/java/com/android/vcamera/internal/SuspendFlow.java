/*
 * Java form of a Kotlin suspending collect: values go to the FlowCollector, the Continuation
 * resumes the caller, and the Object result may be the suspension marker.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SuspendFlow<T> {
  @Nullable
  Object collect(@NotNull kotlinx.coroutines.flow.FlowCollector<? super T> consumer, @NotNull Continuation<? super Unit> continuation);
}
