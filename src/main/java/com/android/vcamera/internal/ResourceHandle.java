/*
 * Prioritized resource that can be checked for activity, released directly, or awaited from Kotlin
 * coroutines through awaitRelease's Continuation parameter.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResourceHandle {
  int getPriority();

  boolean isActive();

  @Nullable
  Object awaitRelease(@NotNull Continuation<? super Unit> continuation);

  void release();
}
