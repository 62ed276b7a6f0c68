/*
 * Job node that reacts to cancellation by trying to resume the held continuation with the
 * exception from getCancellationException, then passes the attempt's result to completeResume. The
 * cause it receives is ignored. invoke casts its argument to Throwable, runs the same path and
 * returns Unit.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContinuationCancelHandler extends JobNode {
   @JvmField
   @NotNull
   public final CancellableContinuation<?> continuation;

   public ContinuationCancelHandler(@NotNull CancellableContinuation<?> continuation) {
      this.continuation = continuation;
   }

   @Override
   public void onCancelled(@Nullable Throwable cause) {
      CancellableContinuation<?> continuation = this.continuation;
      continuation.completeResume(continuation.tryResumeWithException(this.getCancellationException()));
   }

   @Override
   public Object invoke(Object cause) {
      this.onCancelled((Throwable) cause);
      return Unit.INSTANCE;
   }
}
