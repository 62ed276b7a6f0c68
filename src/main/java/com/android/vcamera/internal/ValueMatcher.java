package com.android.vcamera.internal;

import androidx.annotation.Nullable;

/**
 * Implementations must handle a null argument.
 */
public interface ValueMatcher {
    /**
     * Checks whether the given object is accepted by this matcher.
     *
     * @param value -- the object to check, may be null
     * @return true if the matcher accepts the value
     */
    boolean matches(@Nullable Object value);
}
