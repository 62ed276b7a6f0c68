/*
 * Provides a static reset method with an empty body, so calling it does nothing.
 */
package com.android.vcamera.internal;

public final class ThreadUtils {
    public static void reset() {
    }
}
