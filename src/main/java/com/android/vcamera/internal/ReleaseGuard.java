/*
 * Guards an object against use after release. setReleased records the state, and checkNotReleased
 * throws IllegalStateException once it is set. create always returns the flag-based guard. The
 * stack-trace variant instead keeps a RuntimeException made at release time and attaches it as the
 * cause, so the error shows where the release happened.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

public abstract class ReleaseGuard {
   private static final boolean DEBUG = false;

   /**
    * Private, so only the nested classes can extend it.
    */
   private ReleaseGuard() {
   }

   @NonNull
   public static ReleaseGuard create() {
      return new FlagReleaseGuard();
   }

   abstract void setReleased(boolean released);

   public abstract void checkNotReleased();

   private static class FlagReleaseGuard extends ReleaseGuard {
      /**
       * volatile so that a release on one thread is seen by checks on another.
       */
      private volatile boolean released;

      FlagReleaseGuard() {
      }

      @Override
      public void checkNotReleased() {
         if (this.released) {
            throw new IllegalStateException("Already released");
         }
      }

      @Override
      public void setReleased(boolean released) {
         this.released = released;
      }
   }

   private static class StackTraceReleaseGuard extends ReleaseGuard {
      private volatile RuntimeException releaseTrace;

      StackTraceReleaseGuard() {
      }

      @Override
      public void checkNotReleased() {
         RuntimeException trace = this.releaseTrace;
         if (trace != null) {
            throw new IllegalStateException("Already released", trace);
         }
      }

      @Override
      void setReleased(boolean released) {
         RuntimeException trace;
         if (released) {
            // Creating the exception here captures the stack of the call that released.
            trace = new RuntimeException("Released");
         } else {
            trace = null;
         }

         this.releaseTrace = trace;
      }
   }
}
