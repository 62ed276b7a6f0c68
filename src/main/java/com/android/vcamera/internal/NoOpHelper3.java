package com.android.vcamera.internal;

public final class NoOpHelper3 {
    /**
     * The body is empty, so calling it has no effect.
     */
    public static void doNothing() {
    }
}
