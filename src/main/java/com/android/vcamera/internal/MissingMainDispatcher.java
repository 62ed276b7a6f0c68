package com.android.vcamera.internal;

import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main dispatcher that stands where no Main dispatcher module is present: every use reports
 * the missing module, with the cause and hint it was made with.
 */
public final class MissingMainDispatcher extends MainDispatcherBase {
    @Nullable
    private final Throwable cause;
    @Nullable
    private final String errorHint;

    public MissingMainDispatcher(@Nullable Throwable cause, @Nullable String errorHint) {
        this.cause = cause;
        this.errorHint = errorHint;
    }

    @Override
    @NotNull
    public MainDispatcherBase getImmediate() {
        return this;
    }

    @Override
    public boolean isDispatchNeeded(@NotNull CoroutineContext context) {
        throw missing();
    }

    @Override
    public void dispatch(@NotNull CoroutineContext context, @NotNull Runnable block) {
        throw missing();
    }

    private IllegalStateException missing() {
        String message = "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'";
        if (errorHint != null) {
            message = message + errorHint;
        }
        return new IllegalStateException(message, cause);
    }

    @Override
    @NotNull
    public String toString() {
        return "Dispatchers.Main[missing" + (cause != null ? ", cause=" + cause : "") + ']';
    }
}
