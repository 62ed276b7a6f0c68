package com.android.vcamera.internal;

import kotlin.PublishedApi;

import kotlinx.coroutines.flow.internal.AbortFlowException;

import org.jetbrains.annotations.NotNull;

/**
 * Flow 工具函数类
 * 
 * <p>提供 Kotlin Flow 相关的工具函数。
 * 
 * @see kotlinx.coroutines.flow.internal.AbortFlowException
 */
public final class FlowUtilsKt {
   @PublishedApi
   public static final int checkIndexOverflow(int index) {
      // A negative index means an int counter wrapped past Integer.MAX_VALUE.
      if (index < 0) {
         throw new ArithmeticException("Index overflow has happened");
      } else {
         return index;
      }
   }

   public static final void checkOwnership(@NotNull AbortFlowException owner, @NotNull kotlinx.coroutines.flow.FlowCollector<?> caller) {
      // Reference comparison. The exception is rethrown unless owner.owner is this same caller.
      if (owner.owner != caller) {
         throw owner;
      }
   }
}
