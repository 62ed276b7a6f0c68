/*
 * Abstract base whose instances order by the sequence of an optional AtomicOp key and print as
 * their simple class name plus a hex identity.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Comparable_Keyed {
    /**
     * Returns false when either key is null, so a keyless object is neither less than nor greater
     * than another.
     */
    public final boolean isLessThan(@NotNull Comparable_Keyed other) {
        AtomicOp<?> atomicOp = getSortKey();
        if (atomicOp == null) {
            return false;
        }
        AtomicOp<?> otherKey = other.getSortKey();
        if (otherKey == null) {
            return false;
        }
        return atomicOp.getSequence() < otherKey.getSequence();
    }

    @Override
    @NotNull
    public String toString() {
        return DebugStrings.classSimpleName(this) + "@" + DebugStrings.hexAddress(this);
    }

    @Nullable
    public abstract AtomicOp<?> getSortKey();

    @Nullable
    public abstract Object unwrap(@Nullable Object obj);
}
