/*
 * Exposes a nullable error whose type is itself a Failable Throwable.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.Nullable;

@InternalApi
public interface Failable<T extends Throwable & Failable<T>> {
    @Nullable
    T getError();
}
