/*
 * Holder for a static method that does nothing when called.
 */
package com.android.vcamera.internal;

public final class NoOpUtils2 {

    public static void noop() {
    }
}
