/*
 * Offers one static method whose body does nothing.
 */
package com.android.vcamera.internal;

public final class NoOpUtils {

    public static void noop() {
        // do nothing
    }
}
