/*
 * Builds coroutine context elements that forward exceptions to a given function, and routes an
 * exception to the context's handler element when one is present. If that handler is missing, the
 * exception goes to the coroutine library's uncaught-exception path. If the handler itself throws,
 * both exceptions are merged and sent down that uncaught path instead.
 */
package com.android.vcamera.internal;

import kotlin.ExceptionsKt;
import kotlin.Unit;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * Dispatches coroutine exceptions to the {@link ExceptionHandlerElement} of a context, if any.
 */
public final class CoroutineExceptionHandling {


    @NotNull
    public static final ExceptionHandlerElement createExceptionHandler(@NotNull final Function2<? super CoroutineContext, ? super Throwable, Unit> handler) {

        // The function passed to this constructor is not stored; handleException calls the
        // captured handler parameter.
        class HandlerElement extends AbstractCoroutineContextElement implements ExceptionHandlerElement {
            HandlerElement(Function2<? super CoroutineContext, ? super Throwable, Unit> function, ExceptionHandlerElement.Key key) {
                super(key);
            }

            @Override
            public void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
                handler.invoke(context, exception);
            }
        }

        return new HandlerElement(handler, ExceptionHandlerElement.KEY);
    }


    @InternalApi
    public static final void handleCoroutineException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
        try {
            // The handler is looked up by KEY, so at most one handler element per context is used.
            ExceptionHandlerElement handlerElement = context.get(ExceptionHandlerElement.KEY);
            if (handlerElement != null) {
                handlerElement.handleException(context, exception);
                return;
            }
        } catch (Throwable t) {
            kotlinx.coroutines.internal.CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, combineExceptions(exception, t));
            return;
        }

        kotlinx.coroutines.internal.CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, exception);

    }

    @NotNull
    public static final Throwable combineExceptions(@NotNull Throwable originalException, @NotNull Throwable thrownException) {
        // When the handler rethrows the same instance, it is passed through unwrapped. Otherwise
        // the new RuntimeException takes the handler's exception as cause and the original as
        // suppressed.
        if (originalException == thrownException) {
            return originalException;
        } else {
            RuntimeException combined = new RuntimeException("Exception while trying to handle coroutine exception", thrownException);
            ExceptionsKt.addSuppressed(combined, originalException);
            return combined;
        }
    }

}
