/*
 * Internal coroutine job interface that extends JobHandle and adds only getCancellationException.
 * Its nested JobDefaults class carries static bridge methods for JobHandle's default behaviour.
 * Each bridge takes the job as its $this argument and forwards it, unchanged, to the matching
 * JobHandle.Defaults method, so both types share one implementation.
 */
package com.android.vcamera.internal;

import java.util.concurrent.CancellationException;

import kotlin.DeprecationLevel;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@kotlin.Deprecated(level = DeprecationLevel.ERROR,
        message = "This is internal API and may be removed in the future releases")
@InternalApi
public interface CoroutineJob2 extends JobHandle {
    /**
     * Holds no state; every method here is a pure forward to JobHandle.Defaults.
     */
    public static final class JobDefaults {

        @kotlin.Deprecated(level = DeprecationLevel.HIDDEN,
                message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
        public static void cancelDefault(CoroutineJob2 $this) {
            // Marked hidden, so it stays callable from already built callers but not from new
            // source.
            JobHandle.Defaults.cancelDefault($this);
        }

        /**
         * Forwards folding over this context element to JobHandle.Defaults with the same
         * accumulator and operation.
         */
        public static <R> R fold(@NotNull CoroutineJob2 $this, R r, @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> function2) {
            return JobHandle.Defaults.fold($this, r, function2);
        }

        @Nullable
        public static <E extends CoroutineContext.Element> E getElement(@NotNull CoroutineJob2 $this, @NotNull CoroutineContext.Key<E> key) {
            return JobHandle.Defaults.getElement($this, key);
        }

        @NotNull
        public static CoroutineContext minusElement(@NotNull CoroutineJob2 $this, @NotNull CoroutineContext.Key<?> key) {
            return JobHandle.Defaults.minusElement($this, key);
        }

        /**
         * Marked as an error for source callers, because adding two jobs only keeps the right-hand
         * one.
         */
        @kotlin.Deprecated(level=DeprecationLevel.ERROR,
                message="Operator '+' on two Job objects is meaningless. Job is a coroutine context element and `+` is a set-sum operator for coroutine contexts. The job to the right of `+` just replaces the job the left of `+`.")
        @NotNull
        public static JobHandle plusJob(@NotNull CoroutineJob2 $this, @NotNull JobHandle other) {
            return JobHandle.Defaults.plusJob($this, other);
        }

        @NotNull
        public static CoroutineContext plusContext(@NotNull CoroutineJob2 $this, @NotNull CoroutineContext context) {
            return JobHandle.Defaults.plusContext($this, context);
        }
    }

    /**
     * Gives the exception that describes why this job was cancelled; it is declared never null.
     */
    @InternalApi
    @NotNull
    CancellationException getCancellationException();
}
