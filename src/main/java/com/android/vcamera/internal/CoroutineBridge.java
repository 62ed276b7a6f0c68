/*
 * Wraps a suspending block in a CoroutineExceptionJob subclass so it can be launched later. The
 * constructor creates the coroutine with this object as both receiver and completion, and onStart
 * later starts that same coroutine cancellably.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

final class CoroutineBridge extends CoroutineExceptionJob {
   @NotNull
   private final Continuation<Unit> continuation;

   public CoroutineBridge(@NotNull CoroutineContext parentContext,
         @NotNull Function2<? super kotlinx.coroutines.CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
      super(parentContext, false);
      // The coroutine is created here but not started. onStart starts it cancellably.
      this.continuation = IntrinsicsKt.createCoroutineUnintercepted(block, this, this);
   }

   @Override
   protected void onStart() {
      // Starting cancellably means that cancelling this job can stop the block before or during
      // its dispatch.
      kotlinx.coroutines.intrinsics.CancellableKt.startCoroutineCancellable(this.continuation, this);
   }
}
