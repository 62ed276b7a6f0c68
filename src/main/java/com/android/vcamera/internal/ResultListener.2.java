/*
 * Declares a listener that reports whether it is still active and receives a boolean result, plus
 * a nested holder for an optional message string.
 */
package com.android.vcamera.internal;

import org.jetbrains.annotations.Nullable;

public interface ResultListener {
    final class Response {

        @Nullable
        private final String message;

        public Response(@Nullable String message) {
            this.message = message;
        }

        @Nullable
        public final String getMessage() {
            return this.message;
        }
    }

    boolean isActive();

    void onResult(boolean response);
}
