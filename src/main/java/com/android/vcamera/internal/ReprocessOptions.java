package com.android.vcamera.internal;

/**
 * Options of a ReprocessGroup; the groups built here all use the default ones.
 */
public final class ReprocessOptions {
    private static final ReprocessOptions DEFAULT = new ReprocessOptions();

    private ReprocessOptions() {
    }

    public static ReprocessOptions getDefault() {
        return DEFAULT;
    }
}
