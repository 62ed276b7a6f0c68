/*
 * Subclasses SupervisorJobImpl, passing parent straight through, and answers false from
 * handleException for every throwable.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ExceptionSuppressor extends SupervisorJobImpl {
    public ExceptionSuppressor(@Nullable JobHandle parent) {
        super(parent);
    }

    @Override
    public boolean handleException(@NotNull Throwable throwable) {
        return false;
    }
}
