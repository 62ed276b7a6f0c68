/*
 * Declares an internal coroutine-job interface that extends JobHandle and adds attach for a
 * CoroutineJob2 output. ContextDefaults supplies static helpers, each taking the instance as _this
 * and forwarding to the matching JobHandle.DefaultImpls method, so Java callers get the inherited
 * coroutine-context behavior without writing it again.
 */
package com.android.vcamera.internal;

import kotlin.DeprecationLevel;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@kotlin.Deprecated(level = DeprecationLevel.ERROR, message = "This is internal API and may be removed in the future releases")
@InternalApi
public interface CaptureListenerBase extends JobHandle {

    @InternalApi
    void attach(@NotNull CoroutineJob2 output);


    /**
     * Holds only static delegators and keeps no state between calls.
     */
    public static final class ContextDefaults {
        /**
         * Hidden by its deprecation level; it forwards directly to JobHandle.DefaultImpls.cancel
         * on the given instance.
         */
        @kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
        public static void initialize(CaptureListenerBase _this) {
            JobHandle.DefaultImpls.cancel(_this);
        }

        /**
         * Accumulates over the context's elements through JobHandle.DefaultImpls.fold, starting
         * from initial and returning type R.
         */
        public static <R> R foldAll(@NotNull CaptureListenerBase _this, R initial, @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
            return JobHandle.DefaultImpls.fold(_this, initial, operation);
        }

        /**
         * Returns the element stored under key, or null when this context holds none.
         */
        @Nullable
        public static <E extends CoroutineContext.Element> E findElement(@NotNull CaptureListenerBase _this, @NotNull CoroutineContext.Key<E> key) {
            return JobHandle.DefaultImpls.get(_this, key);
        }

        @NotNull
        public static CoroutineContext removeKey(@NotNull CaptureListenerBase _this, @NotNull CoroutineContext.Key<?> key) {
            return JobHandle.DefaultImpls.minusKey(_this, key);
        }

        @kotlin.Deprecated(level = DeprecationLevel.ERROR, message = "Operator '+' on two Job objects is meaningless. Job is a coroutine context element and `+` is a set-sum operator for coroutine contexts. The job to the right of `+` just replaces the job the left of `+`.")
        @NotNull
        public static JobHandle combineJob(@NotNull CaptureListenerBase _this, @NotNull JobHandle other) {
            return JobHandle.DefaultImpls.plus(_this, other);
        }

        /**
         * Unlike combineJob, accepts any CoroutineContext and returns the merged context from
         * JobHandle.DefaultImpls.plus.
         */
        @NotNull
        public static CoroutineContext mergeContext(@NotNull CaptureListenerBase _this, @NotNull CoroutineContext context) {
            return JobHandle.DefaultImpls.plus(_this, context);
        }

    }
}
