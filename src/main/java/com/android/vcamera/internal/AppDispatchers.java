/*
 * Gives callers one shared set of coroutine dispatchers through static getters. Primary runs on
 * Default, secondary on IO, tertiary on Unconfined, and the fallback getter returns the loader's
 * main dispatcher.
 */
package com.android.vcamera.internal;

import kotlin.jvm.JvmStatic;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

/**
 * Holder of the shared coroutine dispatchers.
 */
public final class AppDispatchers {
    @NotNull
    public static final AppDispatchers INSTANCE = new AppDispatchers();

    private AppDispatchers() {
    }

    /**
     * Each dispatcher is read once when the class initializes, so every getter call returns the
     * same instance.
     */
    private static final CoroutineDispatcher primaryDispatcher =
            Dispatchers.getDefault();

    private static final CoroutineDispatcher secondaryDispatcher =
            Dispatchers.getIO();

    private static final CoroutineDispatcher tertiaryDispatcher =
            Dispatchers.getUnconfined();

    @NotNull
    public static final CoroutineDispatcher getPrimaryDispatcher() {
        return primaryDispatcher;
    }

    @NotNull
    public static final CoroutineDispatcher getSecondaryDispatcher() {
        return secondaryDispatcher;
    }

    @NotNull
    public static final CoroutineDispatcher getTertiaryDispatcher() {
        return tertiaryDispatcher;
    }

    @NotNull
    public static final MainDispatcherBase getFallbackScope() {
        // Returns the main dispatcher from the loader rather than building a scope.
        return MainDispatcherLoader.dispatcher;
    }

    /**
     * Shuts down the shared executor and the primary dispatcher.
     */
    @DelicateApi
    public final void shutdownDispatchers() {
        // This shuts down the process-wide Dispatchers, so it affects every user of Default and
        // IO, not only callers of this class.
        Dispatchers.INSTANCE.shutdown();
    }

    @JvmStatic
    public static void warmUpPrimary() {
    }

    @JvmStatic
    public static void warmUpSecondary() {
    }

    @JvmStatic
    public static void warmUpTertiary() {
    }

    @JvmStatic
    public static void warmUpFallback() {
    }
}
