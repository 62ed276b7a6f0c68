/*
 * Completion state for a cancelled coroutine continuation that also records whether it has been
 * resumed. When cause is null, a CancellationException naming the continuation is built instead.
 * tryResume moves _resumed from 0 to 1 with an atomic compare-and-set, so among racing callers
 * exactly one receives true.
 */
package com.android.vcamera.internal;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContinuationResumeGuard extends kotlinx.coroutines.CompletedExceptionally {
   @NotNull
   private volatile int _resumed;
   private static final AtomicIntegerFieldUpdater RESUMED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(ContinuationResumeGuard.class, "_resumed");

   public final boolean tryResume() {
      return RESUMED_UPDATER.compareAndSet(this, 0, 1);
   }

   public ContinuationResumeGuard(@NotNull Continuation<?> continuation, @Nullable Throwable cause, boolean handled) {
      super(cause == null ? new CancellationException("Continuation " + continuation + " was cancelled normally") : cause, handled);
      this._resumed = 0;
   }
}
