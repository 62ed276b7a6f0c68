/*
 * Adapts a Kotlin Function1 callback into an AbstractSupport. Both the onError override and the
 * Function1 invoke entry pass the cause, which may be null, on to the wrapped handler. toString
 * shows the handler's class simple name and this object's hex address.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class InvokeOnCancelHandler extends AbstractSupport {
    @NotNull
    private final Function1<Throwable, Unit> handler;

    public InvokeOnCancelHandler(@NotNull Function1<? super Throwable, Unit> handler) {
        // The raw cast drops the wildcard so the field can be typed Function1<Throwable, Unit>.
        this.handler = (Function1) handler;
    }

    @Override
    public void onError(@Nullable Throwable cause) {
        this.handler.invoke(cause);
    }

    // Function1 entry point; forwards to handle.
    @Override
    public Unit invoke(Throwable cause) {
        this.onError((Throwable) cause);
        return Unit.INSTANCE;
    }

    @Override
    @NotNull
    public String toString() {
        return "InvokeOnCancel[" + kotlinx.coroutines.DebugStringsKt.getClassSimpleName(this.handler) + '@' + kotlinx.coroutines.DebugStringsKt.getHexAddress(this) + ']';
    }
}
