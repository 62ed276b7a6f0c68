/*
 * Adapts a Future to a callback that takes a Throwable: invoke passes its argument to onError,
 * which cancels the wrapped future without interrupting a running task, and only when the cause is
 * non-null. A null cause leaves the future running.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Future;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CancelFutureOnCancel extends AbstractSupport {

    @NotNull
    private final Future<?> future;

    public CancelFutureOnCancel(@NotNull Future<?> future) {

        this.future = future;
    }

    @Override
    public void onError(@Nullable Throwable cause) {

        if (cause != null) {
            future.cancel(false);
        }
    }

    @Override
    public Unit invoke(Throwable object) {

        onError((Throwable) object);
        return Unit.INSTANCE;
    }

    @Override
    @NotNull
    public String toString() {

        return "CancelFutureOnCancel[" + future + "]";
    }

}
