package com.android.vcamera.internal;

import java.util.concurrent.CancellationException;

import kotlin.ExceptionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExceptionUtilsKt {

    /**
     * Create CancellationException according to the given reason and cause.
     *
     * @param message indicates the reason of the cancellation.
     * @param cause   indicates the cause of the cancellation.
     * @return a CancellationException instance.
     */
    @NotNull
    public static final CancellationException createCancellationException(@Nullable String message,
            @Nullable Throwable cause) {
        // CancellationException has no constructor taking a cause, hence initCause. A null cause
        // is accepted.
        CancellationException cancellationException = new CancellationException(message);

        cancellationException.initCause(cause);
        return cancellationException;
    }


    /**
     * inline proxy kotlin.ExceptionsKt.addSuppressed
     */
    public static final void addSuppressed(@NotNull Throwable origin, @NotNull Throwable suppressed) {
        // Delegates to the Kotlin stdlib helper without changing its behaviour.
        ExceptionsKt.addSuppressed(origin, suppressed);
    }
}
