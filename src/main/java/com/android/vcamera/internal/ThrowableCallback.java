/*
 * Subclasses must supply both Function1's invoke and onError, because this abstract class
 * implements neither.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public abstract class ThrowableCallback implements Function1<Throwable, Unit> {
    public abstract void onError(@Nullable Throwable error);
}
