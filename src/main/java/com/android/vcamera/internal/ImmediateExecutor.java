/*
 * Runs each submitted item at once on the calling thread.
 */
package com.android.vcamera.internal;

public final class ImmediateExecutor implements Executor2 {
   public ImmediateExecutor() {
   }

   @Override
   public final void accept(BatchItem item) {
      item.run();
   }

   @Override
   public final String toString() {
      return "ImmediatelyExecutor";
   }
}
