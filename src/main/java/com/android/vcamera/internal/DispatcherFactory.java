/*
 * Declares a factory that reports a load priority, builds a MainDispatcherBase from the full list
 * of factories, and may give a hint on error. The nested default helper returns null for any
 * factory.
 */
package com.android.vcamera.internal;

import java.lang.reflect.InvocationTargetException;
import androidx.annotation.Keep;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public interface DispatcherFactory {
    int getLoadPriority();

    @NotNull
    MainDispatcherBase createDispatcher(@NotNull List<? extends DispatcherFactory> allFactories) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    final class DefaultHints {
        @Nullable
        public static String hintOnErrorDefault(@NotNull DispatcherFactory dispatcherFactory) {
            return null;
        }
    }

    @Nullable
    String hintOnError();
}
