/*
 * Holds a shared coroutine Symbol named RESUME_TOKEN, created once in the static initializer; init
 * is empty, so calling it only forces the class to load.
 */
package com.android.vcamera.internal;

import kotlin.jvm.JvmField;
import kotlinx.coroutines.internal.Symbol;

import org.jetbrains.annotations.NotNull;

public final class PlaybackTokens {
   @JvmField
   @NotNull
   public static final Symbol RESUME_TOKEN;
   private static final int FLAG_1 = 0;
   private static final int FLAG_2 = 1;
   private static final int FLAG_3 = 2;

   static {
      RESUME_TOKEN  = new Symbol("RESUME_TOKEN");
   }

   public static void init() {

   }

}
