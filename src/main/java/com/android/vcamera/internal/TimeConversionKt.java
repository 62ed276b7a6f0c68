/*
 * Holds two shared marker symbols and converts between milliseconds and nanoseconds.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;

public final class TimeConversionKt {
   private static final int STATE_EMPTY = 0;
   private static final int STATE_SINGLE = 1;
   private static final int STATE_MULTI = 2;
   private static final long NANOS_PER_MILLI = 1000000L;
   /**
    * Long.MAX_VALUE divided by 1,000,000, truncated; from here on toNanos returns Long.MAX_VALUE.
    */
   private static final long MAX_MILLIS = 9223372036854L;
   private static final long MAX_NANOS = 4611686018427387903L;
   @NotNull
   private static final kotlinx.coroutines.internal.Symbol removedTaskMarker = new kotlinx.coroutines.internal.Symbol("REMOVED_TASK");
   @NotNull
   private static final kotlinx.coroutines.internal.Symbol closedEmptyMarker = new kotlinx.coroutines.internal.Symbol("CLOSED_EMPTY");

   private static void noOpInit() {
   }

   private static void noOpReset() {
   }

   @NotNull
   public static final kotlinx.coroutines.internal.Symbol getRemovedTaskMarker() {
      return removedTaskMarker;
   }

   @NotNull
   public static final kotlinx.coroutines.internal.Symbol getClosedEmptyMarker() {
      return closedEmptyMarker;
   }

   public static final long toNanos(long millis) {
      if (millis <= 0L) {
         // Zero and negative milliseconds both map to 0.
         return 0L;
      } else {
         // For example 5 gives 5,000,000, while 9223372036854 or more gives Long.MAX_VALUE.
         return millis >= MAX_MILLIS ? Long.MAX_VALUE : millis * NANOS_PER_MILLI;
      }
   }

   public static final long toMillis(long nanos) {
      // Integer division truncates toward zero: 1,999,999 gives 1 and -1,500,000 gives -1.
      return nanos / NANOS_PER_MILLI;
   }
}
