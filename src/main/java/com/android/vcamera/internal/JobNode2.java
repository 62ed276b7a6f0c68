/*
 * Declares a kept interface, extending Releasable3, that exposes a nullable coroutine parent Job
 * and a handler for a non-null Throwable. Kotlin deprecation at ERROR level makes Kotlin code that
 * uses it fail to compile.
 */
package com.android.vcamera.internal;

import androidx.annotation.Keep;

import kotlin.DeprecationLevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@kotlin.Deprecated(
    message = "This is internal API and may be removed in the future releases",
    level = DeprecationLevel.ERROR
)
@Keep
public interface JobNode2 extends Releasable3 {
   @Nullable
   kotlinx.coroutines.Job getParent();

   @Keep
   boolean handleException(@NotNull Throwable cause);

   /**
    * Nested holder whose only kept static method has an empty body.
    */
   final class Defaults {
      @Keep
      public static void applyDefaults() {
      }
   }
}
