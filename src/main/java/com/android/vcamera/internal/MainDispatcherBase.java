/*
 * Supplies the naming and parallelism behaviour for main-thread coroutine dispatchers. It
 * recognises the app's main dispatcher and its immediate variant by identity and names them
 * accordingly.
 */
package com.android.vcamera.internal;

import kotlinx.coroutines.CoroutineDispatcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MainDispatcherBase extends CoroutineDispatcher {
    @NotNull
    public abstract MainDispatcherBase getImmediate();
    @InternalApi
    @Nullable
    protected final String getDispatcherName() {
        // Identity checks against the main dispatcher and its immediate variant decide the name.
        // Any other dispatcher gets null.
        MainDispatcherBase main = AppDispatchers.getFallbackScope();
        MainDispatcherBase immediate = null;
        if (this == main) {
            return "Dispatchers.Main";
        }
        try {
            immediate = main.getImmediate();
        } catch (UnsupportedOperationException e) {
        }
        if (this == immediate) {
            return "Dispatchers.Main.immediate";
        }
        return null;
    }

    @Override
    @NotNull
    public String toString() {
        String dispatcherName = getDispatcherName();
        // An unnamed dispatcher falls back to its simple class name plus a hex identity, for
        // example MyDispatcher@1a2b3c.
        return dispatcherName != null ? dispatcherName : kotlinx.coroutines.DebugStringsKt.getClassSimpleName(this) + "@" + kotlinx.coroutines.DebugStringsKt.getHexAddress(this);
    }

    @Override
    @NotNull
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        kotlinx.coroutines.internal.LimitedDispatcherKt.checkParallelism(parallelism);
        // The argument is validated, but this same dispatcher is returned rather than a limited
        // view of it.
        return this;
    }
}
