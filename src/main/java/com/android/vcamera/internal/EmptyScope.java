/*
 * Supplies one shared CoroutineScope whose context is EmptyCoroutineContext, so it carries no job
 * or dispatcher. The private constructor and the static initializer make INSTANCE the only
 * instance.
 */
package com.android.vcamera.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

@DelicateApi
public final class EmptyScope implements CoroutineScope {
    @NotNull
    public static final EmptyScope INSTANCE;

    @Override
    @NotNull
    public CoroutineContext getCoroutineContext() {
        return (CoroutineContext)EmptyCoroutineContext.INSTANCE;
    }

    private EmptyScope() {
    }

    static {
        EmptyScope instance = new EmptyScope();
        INSTANCE = instance;
    }
}
