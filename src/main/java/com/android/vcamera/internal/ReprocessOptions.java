package com.android.vcamera.internal;

import android.os.Handler;

/**
 * Options of a ReprocessGroup; the groups built here all use the default ones: two images per
 * reader, delivered on the looper of the thread that creates the readers (no handler).
 */
public final class ReprocessOptions {
    private static final ReprocessOptions DEFAULT = new ReprocessOptions(2, null);

    public final int maxImages;
    public final Handler handler;

    private ReprocessOptions(int maxImages, Handler handler) {
        this.maxImages = maxImages;
        this.handler = handler;
    }

    public static ReprocessOptions getDefault() {
        return DEFAULT;
    }
}
