/*
 * Holds one static method, noOp, whose body does nothing when called.
 */
package com.android.vcamera.internal;

public final class NoOpHelper {
    public static void noOp() {
    }
}
