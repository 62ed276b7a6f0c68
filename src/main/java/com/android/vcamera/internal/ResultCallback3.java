package com.android.vcamera.internal;

import androidx.annotation.Nullable;

/** Receives a result, which may be null. */
public interface ResultCallback3 {
    /**
     * Implementations must handle a null result as well as a real one.
     */
    void onResult(@Nullable CompletionCallback result);
}
