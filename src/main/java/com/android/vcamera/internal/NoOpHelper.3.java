package com.android.vcamera.internal;

public final class NoOpHelper {
    /**
     * Does nothing; calling it has no effect.
     */
    public static void noOp() {
    }
}
