package com.android.vcamera.internal;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton dispatcher that hands every task to WorkScheduler under the blocking context.
 */
final class CoroutineDispatcherImpl extends CoroutineDispatcher {

   @NotNull
   public static final CoroutineDispatcherImpl INSTANCE = new CoroutineDispatcherImpl();

   private CoroutineDispatcherImpl() {
   }

   @Override
   public void dispatch(@NotNull CoroutineContext coroutineContext, @NotNull Runnable runnable) {
      WorkScheduler.INSTANCE.dispatchTask(runnable, TaskContexts.BLOCKING, false);
   }

   @Override
   @InternalApi
   public void dispatchYield(@NotNull CoroutineContext coroutineContext, @NotNull Runnable runnable) {
      // Same path as dispatch; only the final flag differs, true here.
      WorkScheduler.INSTANCE.dispatchTask(runnable, TaskContexts.BLOCKING, true);
   }
}
