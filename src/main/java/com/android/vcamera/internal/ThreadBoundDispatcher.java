/*
 * Coroutine event loop whose getThread returns the thread given at construction, so the loop
 * always reports that one thread as its own.
 */
package com.android.vcamera.internal;

import kotlinx.coroutines.EventLoopImplBase;

import org.jetbrains.annotations.NotNull;

public final class ThreadBoundDispatcher extends EventLoopImplBase {
   @NotNull
   private final Thread thread;

   public ThreadBoundDispatcher(@NotNull Thread thread) {
      this.thread = thread;
   }

   @Override
   @NotNull
   protected Thread getThread() {
      return this.thread;
   }
}
