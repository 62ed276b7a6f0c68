/*
 * Static forwarding layer for coroutine builders: every method passes its arguments unchanged to
 * CoroutineBuildersCommon, or to BlockingCoroutineRunner for runBlocking, and returns that result.
 * Each builder comes in two overloads. One has generic, annotated parameters. The other is raw and
 * takes an extra int and Object, which are forwarded as they are. withDispatcher and withContext
 * follow Kotlin's suspend calling convention: the caller supplies a Continuation and gets back a
 * plain Object.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineBuildersKt {
   @NotNull
   public static final <T> Deferred<T> async(@NotNull CoroutineScope receiver, @NotNull CoroutineContext context, @NotNull CoroutineStart start, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> function2) {
      return CoroutineBuildersCommon.async(receiver, context, start, function2);
   }

   /**
    * Raw overload: the trailing int and Object go to CoroutineBuildersCommon.async untouched, and
    * the Deferred comes back without a type argument.
    */
   public static Deferred async(CoroutineScope receiver, CoroutineContext context, CoroutineStart start, Function2 function2, int obj, Object obj2) {
      return CoroutineBuildersCommon.async(receiver, context, start, function2, obj, obj2);
   }

   @Nullable
   public static final <T> Object withDispatcher(@NotNull CoroutineDispatcher context, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> function2, @NotNull Continuation<? super T> continuation) {
      return CoroutineBuildersCommon.withDispatcher(context, function2, continuation);
   }

   @NotNull
   public static final JobHandle launch(@NotNull CoroutineScope receiver, @NotNull CoroutineContext context, @NotNull CoroutineStart start, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> function2) {
      return CoroutineBuildersCommon.launch(receiver, context, start, function2);
   }

   public static JobHandle launch(CoroutineScope receiver, CoroutineContext context, CoroutineStart start, Function2 function2, int n, Object obj) {
      return CoroutineBuildersCommon.launch(receiver, context, start, function2, n, obj);
   }

   /**
    * Blocks the calling thread until the block finishes; InterruptedException is declared because
    * that wait can be interrupted.
    */
   public static final <T> T runBlocking(@NotNull CoroutineContext context, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) throws InterruptedException {
      return BlockingCoroutineRunner.runBlocking(context, block);
   }

   /**
    * Same as the generic runBlocking, but raw, with the extra int and Object passed through to
    * BlockingCoroutineRunner.
    */
   public static Object runBlocking(CoroutineContext caroutineContext, Function2 function2, int obj, Object obj2) throws InterruptedException {
      return BlockingCoroutineRunner.runBlocking(caroutineContext, function2, obj, obj2);
   }

   @Nullable
   public static final <T> Object withContext(@NotNull CoroutineContext context, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> continuation) {
      return CoroutineBuildersCommon.withContext(context, block, continuation);
   }
}
