/*
 * Flow collector whose emit always rethrows the stored failure unchanged, so any collection that
 * emits a value into it ends with that exact Throwable, checked or unchecked.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 协程失败包装器
 * 被调用时直接抛出所包装的异常
 */
public final class FailureWrapper implements kotlinx.coroutines.flow.FlowCollector<Object> {
   @JvmField
   @NotNull
   public final Throwable failure;

   public FailureWrapper(@NotNull Throwable failure) {
      this.failure = failure;
   }

   @Override
   @Nullable
   public Object emit(@Nullable Object value, @NotNull Continuation<? super Unit> continuation) {
      // sneakyThrow never returns; the outer throw only marks that emit has no normal exit.
      throw sneakyThrow(this.failure);
   }

   // 绕过受检异常检查，原样抛出任意 Throwable
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
