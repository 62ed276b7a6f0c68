package com.android.vcamera.internal;

/**
 * This is utils of No Operation.
 */

public final class NoOpUtils3 {
    /**
     * This method provides an empty implementation.
     */
    public static void noOp() {
    }
}
