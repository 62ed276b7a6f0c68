package com.android.vcamera.internal;

public final class LogBuilder {
    /**
     * A builder holding the three parts in order, for callers to append more.
     */
    public static StringBuilder concat(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }
}
