package com.android.vcamera.internal;

public final class UtilNoop {

    /**
     * Does nothing.
     */
    public static void noop() {
    }

}
