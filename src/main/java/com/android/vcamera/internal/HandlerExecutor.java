/*
 * Runs each non-null Runnable by posting it to the wrapped Handler, so it executes later on that
 * Handler's thread. A null command is silently dropped instead of being posted.
 */
package com.android.vcamera.internal;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
   public final Handler handler;

   public HandlerExecutor(Handler handler) {
      super();
      this.handler = handler;
   }

   @Override
   public final void execute(Runnable command) {
      if (command != null) {
         this.handler.post(command);
      }

   }
}
