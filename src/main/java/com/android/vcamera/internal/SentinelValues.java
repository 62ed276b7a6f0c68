package com.android.vcamera.internal;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

/**
 * Three separate SentinelSymbol instances created once at class load. The release methods below
 * have empty bodies.
 */
public final class SentinelValues {
    @JvmField @NotNull
    public static final SentinelSymbol NULL_SENTINEL = new SentinelSymbol("NULL");
    @JvmField @NotNull
    public static final SentinelSymbol UNINITIALIZED_SENTINEL = new SentinelSymbol("UNINITIALIZED");
    @JvmField @NotNull
    public static final SentinelSymbol DONE_SENTINEL = new SentinelSymbol("DONE");

    public static void releaseNull() {}
    public static void releaseUninitialized() {}
    public static void releaseDone() {}
}
