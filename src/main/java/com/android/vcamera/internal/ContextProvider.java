/*
 * Supplies a Kotlin coroutine context, annotated as never null.
 */
package com.android.vcamera.internal;

import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;

/**
 * 上下文提供者：提供协程上下文。
 * */
public interface ContextProvider {

    @NotNull
    CoroutineContext getCoroutineContext();
}
