/*
 * Drops one reference from a shared BaseSessionManager counter, logging the count before and
 * after. It tells the manager to release its sessions when the count reaches zero, and always
 * reports a timestamp of 0.
 */
package com.android.vcamera.internal;

public final class ReprocessSessionReleaser implements TimestampedSource {
   public final BaseSessionManager manager;

   public ReprocessSessionReleaser(BaseSessionManager manager) {
      super();
      this.manager = manager;
   }

   @Override
   public final void release() {
      int ref = this.manager.refCount.get();
      LogUtil.logValue(ref, "release begin ref ", "ReprocessModule_BatchCreatedSessionManager");
      int refCount = this.manager.refCount.decrementAndGet();
      LogUtil.logValue(refCount, "release end ref ", "ReprocessModule_BatchCreatedSessionManager");
      // The decision uses the value returned by the decrement, not the earlier logged read. Only a
      // call that lands exactly on 0 releases the sessions, and further calls that push the count
      // below zero release nothing.
      if (refCount == 0) {
         this.manager.releaseSessions();
      }

   }

   @Override
   public final long getTimestamp() {
      return 0L;
   }
}
