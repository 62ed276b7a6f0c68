/*
 * A stateless static facade that forwards each call, with its arguments unchanged, to
 * JobExtensionsKt. The exceptions are bindFuture and toListenableFuture, which go to
 * FutureExtensionsKt. No checks are added here, so null handling, cancellation behaviour and
 * return values are those of the target methods. The methods fall into context checks, job lookup
 * and conversion, cancellation by job or by context, joining, future binding and completion. The
 * variants ending in Default take an extra int mask and Object marker, which are passed straight
 * through.
 */
package com.android.vcamera.internal;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.DeprecationLevel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.JvmName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JobKt {
   public static final void ensureActive(@NotNull CoroutineContext context) {
      JobExtensionsKt.ensureActive(context);
   }

   @NotNull
   public static final JobHandle getJob(@NotNull CoroutineContext context) {
      return JobExtensionsKt.getJob(context);
   }

   public static final boolean isActive(@NotNull CoroutineContext context) {
      return JobExtensionsKt.isActive(context);
   }

   @NotNull
   public static final CoroutineJob asCompletableFuture(@Nullable JobHandle job) {
      return JobExtensionsKt.asCompletableFuture(job);
   }

   /**
    * DeprecationLevel.HIDDEN hides this method from Kotlin source callers, but it stays in the
    * class for code already compiled against it. The same holds for each HIDDEN method below.
    */
   @kotlin.Deprecated(
      level = DeprecationLevel.HIDDEN,
      message = "Since 1.2.0, binary compatibility with versions <= 1.1.x"
   )
   @JvmName(
      name = "Job"
   )
   public static final JobHandle toJob(JobHandle job) {
      return JobExtensionsKt.toJob(job);
   }

   /**
    * Both Default variants return whatever their target returns; mask and marker are never read
    * here.
    */
   public static CoroutineJob coroutineJobDefault(JobHandle jobHandle, int mask, Object marker) {
      return JobExtensionsKt.coroutineJobDefault(jobHandle, mask, marker);
   }

   public static JobHandle jobDefault(JobHandle jobHandle, int mask, Object marker) {
      return JobExtensionsKt.jobDefault(jobHandle, mask, marker);
   }

   /**
    * Per the annotations, message must be non-null and cause may be null, but nothing here
    * enforces either.
    */
   public static final void cancelWithMessage(@NotNull JobHandle job, @NotNull String message, @Nullable Throwable cause) {
      JobExtensionsKt.cancelWithMessage(job, message, cause);
   }

   @kotlin.Deprecated(
      level = DeprecationLevel.HIDDEN,
      message = "Since 1.2.0, binary compatibility with versions <= 1.1.x"
   )
   public static final void cancelCoroutine(CoroutineContext context) {
      JobExtensionsKt.cancelCoroutine(context);
   }

   /**
    * Cancels through the coroutine context rather than a job handle; a null cause is handed on as
    * is.
    */
   public static final void cancelCoroutineWith(@NotNull CoroutineContext context, @Nullable CancellationException cause) {
      JobExtensionsKt.cancelCoroutineWith(context, cause);
   }

   @kotlin.Deprecated(
      level = DeprecationLevel.HIDDEN,
      message = "Since 1.2.0, binary compatibility with versions <= 1.1.x"
   )
   public static final boolean isCancelledWith(CoroutineContext context, Throwable cause) {
      return JobExtensionsKt.isCancelledWith(context, cause);
   }

   public static void cancelWithMessageDefault(JobHandle jobHandle, String message, Throwable cause, int mask, Object marker) {
      JobExtensionsKt.cancelWithMessageDefault(jobHandle, message, cause, mask, marker);
   }

   public static void cancelCoroutineWithDefault(CoroutineContext coroutineContext, CancellationException cancellationException, int mask, Object marker) {
      JobExtensionsKt.cancelCoroutineWithDefault(coroutineContext, cancellationException, mask, marker);
   }

   public static boolean isCancelledWithDefault(CoroutineContext coroutineContext, Throwable throwable, int mask, Object marker) {
      return JobExtensionsKt.isCancelledWithDefault(coroutineContext, throwable, mask, marker);
   }

   /**
    * It takes the continuation explicitly and returns Object, the JVM shape Kotlin gives a suspend
    * function, so Java callers must supply the continuation themselves.
    */
   @Nullable
   public static final Object joinJob(@NotNull JobHandle job, @NotNull Continuation<? super Unit> completion) {
      return JobExtensionsKt.joinJob(job, completion);
   }

   @kotlin.Deprecated(
      level = DeprecationLevel.HIDDEN,
      message = "Since 1.2.0, binary compatibility with versions <= 1.1.x"
   )
   public static final void cancelJob(JobHandle job) {
      JobExtensionsKt.cancelJob(job);
   }

   @kotlin.Deprecated(
      level = DeprecationLevel.HIDDEN,
      message = "Since 1.2.0, binary compatibility with versions <= 1.1.x"
   )
   public static final void cancelJobWithCause(JobHandle job, Throwable cause) {
      JobExtensionsKt.cancelJobWithCause(job, cause);
   }

   /**
    * Takes a CancellationException, unlike the hidden cancelJobWithCause, which accepts any
    * Throwable.
    */
   public static final void cancelJobWithException(@NotNull JobHandle job, @Nullable CancellationException cause) {
      JobExtensionsKt.cancelJobWithException(job, cause);
   }

   @kotlin.Deprecated(
      level = DeprecationLevel.HIDDEN,
      message = "Since 1.2.0, binary compatibility with versions <= 1.1.x"
   )
   public static final void cancelContext(CoroutineContext context) {
      JobExtensionsKt.cancelContext(context);
   }

   @kotlin.Deprecated(
      level = DeprecationLevel.HIDDEN,
      message = "Since 1.2.0, binary compatibility with versions <= 1.1.x"
   )
   public static final void cancelContextWithCause(CoroutineContext context, Throwable cause) {
      JobExtensionsKt.cancelContextWithCause(context, cause);
   }

   public static final void cancelContextWithException(@NotNull CoroutineContext context, @Nullable CancellationException cause) {
      JobExtensionsKt.cancelContextWithException(context, cause);
   }

   public static void cancelJobWithCauseDefault(JobHandle jobHandle, Throwable throwable, int mask, Object marker) {
      JobExtensionsKt.cancelJobWithCauseDefault(jobHandle, throwable, mask, marker);
   }

   public static void cancelJobWithExceptionDefault(JobHandle jobHandle, CancellationException cancellationException, int mask, Object marker) {
      JobExtensionsKt.cancelJobWithExceptionDefault(jobHandle, cancellationException, mask, marker);
   }

   public static void cancelContextWithCauseDefault(CoroutineContext coroutineContext, Throwable throwable, int mask, Object marker) {
      JobExtensionsKt.cancelContextWithCauseDefault(coroutineContext, throwable, mask, marker);
   }

   public static void cancelContextWithExceptionDefault(CoroutineContext coroutineContext, CancellationException cancellationException, int mask, Object marker) {
      JobExtensionsKt.cancelContextWithExceptionDefault(coroutineContext, cancellationException, mask, marker);
   }

   /**
    * Passes the continuation and future to FutureExtensionsKt.attachFutureCancel; how their
    * cancellation is linked is decided there.
    */
   public static final void bindFuture(@NotNull CancellableContinuation<?> continuation, @NotNull Future<?> future) {
      FutureExtensionsKt.attachFutureCancel(continuation, future);
   }

   /**
    * Delegates to FutureExtensionsKt.futureAsResult with the job and a plain Future, and returns
    * its Releasable3.
    */
   @Keep
   @NotNull
   public static final Releasable3 toListenableFuture(@NotNull JobHandle job, @NotNull Future<?> future) {
      return FutureExtensionsKt.futureAsResult(job, future);
   }

   /**
    * Unlike toListenableFuture, this takes a Releasable3 directly and routes through
    * JobExtensionsKt.
    */
   @NotNull
   public static final Releasable3 wrapFuture(@NotNull JobHandle job, @NotNull Releasable3 future) {
      return JobExtensionsKt.wrapFuture(job, future);
   }

   /**
    * Returns nothing, so the caller cannot see here whether completing the job succeeded.
    */
   public static final void completeJob(@NotNull JobHandle job) {
      JobExtensionsKt.completeJob(job);
   }
}
