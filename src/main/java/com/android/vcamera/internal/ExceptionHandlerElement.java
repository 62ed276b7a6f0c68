/*
 * Coroutine context element interface for exception handling, with its own Key singleton and
 * static helpers. ElementDefaults forwards fold, get, minusKey and plus to
 * CoroutineContext.Element.DefaultImpls, so Java implementers can delegate those Element methods
 * to it. KEY exposes the single Key instance that identifies this element in a context, and
 * handleException receives each exception with its context.
 */
package com.android.vcamera.internal;

import java.lang.reflect.InvocationTargetException;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ExceptionHandlerElement extends CoroutineContext.Element {

    final class ElementDefaults {
        public static <R> R fold(
                @NotNull ExceptionHandlerElement $this,
                R initial,
                @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation
        ) {
            return CoroutineContext.Element.DefaultImpls.fold($this, initial, operation);
        }

        @Nullable
        public static <E extends CoroutineContext.Element> E get(
                @NotNull ExceptionHandlerElement $this,
                @NotNull CoroutineContext.Key<E> key
        ) {
            return CoroutineContext.Element.DefaultImpls.get($this, key);
        }

        @NotNull
        public static CoroutineContext minusKey(
                @NotNull ExceptionHandlerElement $this,
                @NotNull CoroutineContext.Key<?> key
        ) {
            return CoroutineContext.Element.DefaultImpls.minusKey($this, key);
        }

        @NotNull
        public static CoroutineContext plus(
                @NotNull ExceptionHandlerElement $this,
                @NotNull CoroutineContext context
        ) {
            return CoroutineContext.Element.DefaultImpls.plus($this, context);
        }
    }

    final class Key implements CoroutineContext.Key<ExceptionHandlerElement> {
        /**
         * The private constructor makes this the only instance, so every lookup by KEY uses the
         * same object.
         */
        static final Key instance = new Key();

        private Key() {
        }
    }

    @NotNull
    Key KEY = Key.instance;

    /**
     * handleException()调用时，触发器应该传入其异常和context
     *
     * @param context 涉及异常的上下文
     * @param t       异常
     */
    void handleException(@NotNull CoroutineContext context, @NotNull Throwable t)
            throws IllegalAccessException, InvocationTargetException;
}
