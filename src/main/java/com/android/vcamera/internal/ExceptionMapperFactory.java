/*
 * Declares one abstract lookup that returns, for an exception class, a function turning one
 * Throwable into another.
 */
package com.android.vcamera.internal;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public abstract class ExceptionMapperFactory {
    @NotNull
    public abstract Function1<Throwable, Throwable> mapperFor(@NotNull Class<? extends Throwable> exceptionClass);
}
