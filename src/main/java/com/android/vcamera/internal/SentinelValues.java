package com.android.vcamera.internal;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

/**
 * Three separate kotlinx.coroutines.internal.Symbol instances created once at class load. The release methods below
 * have empty bodies.
 */
public final class SentinelValues {
    @JvmField @NotNull
    public static final kotlinx.coroutines.internal.Symbol NULL_SENTINEL = new kotlinx.coroutines.internal.Symbol("NULL");
    @JvmField @NotNull
    public static final kotlinx.coroutines.internal.Symbol UNINITIALIZED_SENTINEL = new kotlinx.coroutines.internal.Symbol("UNINITIALIZED");
    @JvmField @NotNull
    public static final kotlinx.coroutines.internal.Symbol DONE_SENTINEL = new kotlinx.coroutines.internal.Symbol("DONE");

    public static void releaseNull() {}
    public static void releaseUninitialized() {}
    public static void releaseDone() {}
}
