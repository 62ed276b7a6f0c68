/*
 * Coroutine dispatcher that hands every task to the library's shared default scheduler, tagged
 * with the blocking task context, so coroutines dispatched here run on that scheduler's worker
 * threads.
 */
package com.android.vcamera.internal;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

import org.jetbrains.annotations.NotNull;

final class CoroutineDispatcherImpl extends CoroutineDispatcher {

   /**
    * Single shared instance; the private constructor stops anyone from making others.
    */
   @NotNull
   public static final CoroutineDispatcherImpl INSTANCE = new CoroutineDispatcherImpl();

   private CoroutineDispatcherImpl() {
   }

   @Override
   public void dispatch(@NotNull CoroutineContext coroutineContext, @NotNull Runnable runnable) {
      // Passes false as the final flag; dispatchYield below differs only by passing true.
      kotlinx.coroutines.scheduling.DefaultScheduler.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(runnable, kotlinx.coroutines.scheduling.TasksKt.BlockingContext, false);
   }

   @Override
   @InternalApi
   public void dispatchYield(@NotNull CoroutineContext coroutineContext, @NotNull Runnable runnable) {
      kotlinx.coroutines.scheduling.DefaultScheduler.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(runnable, kotlinx.coroutines.scheduling.TasksKt.BlockingContext, true);
   }
}
