package com.android.vcamera.internal;

public final class NoOpHelper2 {
    /**
     * Has no effect; calling it any number of times is harmless.
     */
    public static void init() {
    }
}
