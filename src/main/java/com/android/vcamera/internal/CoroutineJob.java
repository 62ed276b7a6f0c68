/*
 * Extends JobHandle with complete and completeExceptionally, which finish the job normally or with
 * a cause. The nested DefaultImpls class gives static forms of JobHandle's default methods that
 * take the job as their first argument, and each one forwards to JobHandle.DefaultImpls without
 * change.
 */
package com.android.vcamera.internal;

import kotlin.DeprecationLevel;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CoroutineJob extends JobHandle {

    boolean complete();

    boolean completeExceptionally(@NotNull Throwable cause);

    /**
     * Default implementations delegating to {@link JobHandle}.
     */
    final class DefaultImpls {

        /**
         * The HIDDEN level keeps this out of Kotlin source, so only Java or binary callers reach
         * it.
         */
        @kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
        public static void cancel(CoroutineJob job) {
            JobHandle.DefaultImpls.cancel(job);
        }

        /**
         * Forwards the fold over the job's context elements, starting from initial, without
         * change.
         */
        public static <R> R fold(@NotNull CoroutineJob job, R initial,
                @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
            return JobHandle.DefaultImpls.fold(job, initial, operation);
        }

        @Nullable
        public static <E extends CoroutineContext.Element> E get(@NotNull CoroutineJob job, @NotNull CoroutineContext.Key<E> key) {
            return JobHandle.DefaultImpls.get(job, key);
        }

        @NotNull
        public static CoroutineContext minusKey(@NotNull CoroutineJob job, @NotNull CoroutineContext.Key<?> key) {
            return JobHandle.DefaultImpls.minusKey(job, key);
        }

        /**
         * The ERROR level makes any Kotlin use of this a compile error; from Java it still
         * forwards.
         */
        @kotlin.Deprecated(level = DeprecationLevel.ERROR, message = "Operator '+' on two Job objects is meaningless. Job is a coroutine context element and `+` is a set-sum operator for coroutine contexts. The job to the right of `+` just replaces the job the left of `+`.")
        @NotNull
        public static JobHandle plus(@NotNull CoroutineJob job, @NotNull JobHandle other) {
            return JobHandle.DefaultImpls.plus(job, other);
        }

        /**
         * Static form of adding a context to this job, forwarded as is.
         */
        @NotNull
        public static CoroutineContext plusContext(@NotNull CoroutineJob job, @NotNull CoroutineContext context) {
            return JobHandle.DefaultImpls.plusContext(job, context);
        }
    }
}
