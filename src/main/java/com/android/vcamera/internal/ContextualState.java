/*
 * Declares a coroutine ThreadContextElement for state of type S that can also produce a fork of
 * itself and build a context with one more element added. The nested helper class gives Java
 * implementations the standard CoroutineContext operations by handing the element to the library's
 * DefaultImpls. An implementation can route minusKey, plus, fold and get through it.
 */
package com.android.vcamera.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The context operations take the receiver as their first argument and forward it unchanged to
 * ThreadContextElement.DefaultImpls.
 */
@kotlinx.coroutines.DelicateCoroutinesApi
@kotlinx.coroutines.ExperimentalCoroutinesApi
public interface ContextualState<S> extends kotlinx.coroutines.ThreadContextElement<S> {
    /**
     * Returns another non-null ContextualState for the same state type.
     */
    @NotNull
    ContextualState<S> fork();

    /**
     * Default implementations delegating to {@link ThreadContextElement.DefaultImpls}.
     */
    public final class ContextualStateDelegates {
        /**
         * Each helper here only delegates, so its behaviour follows ThreadContextElement.DefaultImpls exactly.
         */
        @NotNull
        public static <S> CoroutineContext withoutKey(@NotNull ContextualState<S> receiver,
                                                      @NotNull CoroutineContext.Key<?> key) {
            // Yields the empty context when key is this element's key, and the element itself
            // otherwise.
            return kotlinx.coroutines.ThreadContextElement.DefaultImpls.minusKey(receiver, key);
        }

        @NotNull
        public static <S> CoroutineContext combineWith(@NotNull ContextualState<S> receiver,
                                                       @NotNull CoroutineContext other) {
            // An empty other context returns the receiver unchanged; otherwise the two are merged,
            // and elements of other replace those with the same key.
            return kotlinx.coroutines.ThreadContextElement.DefaultImpls.plus(receiver, other);
        }

        public static <S, R> R foldElements(@NotNull ContextualState<S> receiver,
                                            R initial,
                                            @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
            // A single element folds as itself, so operation is applied once, to initial and the
            // receiver.
            return kotlinx.coroutines.ThreadContextElement.DefaultImpls.fold(receiver, initial, operation);
        }

        @Nullable
        public static <S, E extends CoroutineContext.Element> E findElement(@NotNull ContextualState<S> receiver,
                                                                            @NotNull CoroutineContext.Key<E> key) {
            // Returns the receiver cast to E when its key equals key, otherwise null.
            return kotlinx.coroutines.ThreadContextElement.DefaultImpls.get(receiver, key);
        }
    }

    @NotNull
    CoroutineContext withElement(@NotNull CoroutineContext.Element element);
}
