package com.android.vcamera.internal;

import kotlinx.coroutines.f;

import org.jetbrains.annotations.NotNull;

/**
 * S() always returns the thread given to the constructor.
 */
public final class ThreadBoundDispatcher extends f {
   @NotNull
   private final Thread thread;

   public ThreadBoundDispatcher(@NotNull Thread thread) {
      this.thread = thread;
   }

   @Override
   @NotNull
   protected Thread S() {
      return this.thread;
   }
}
