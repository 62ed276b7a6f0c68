/*
 * Replays the renderer's surface-created and surface-changed callbacks, in that order, on the
 * renderer's own surface with the stored size, passing null for the config argument.
 */
package com.android.vcamera.internal;

import android.util.Log;

public final class SurfaceCreatedRunnable implements Runnable {
    public final EncoderRenderer renderer;
    public final int width;
    public final int height;

    @Override
    public final void run() {
        Log.d(renderer.tag, " onSurfaceCreated ");
        renderer.onSurfaceCreated(renderer.surface, null);
        renderer.onSurfaceChanged(renderer.surface, this.width, this.height);
    }

    public SurfaceCreatedRunnable(EncoderRenderer renderer, int width, int height) {
        this.renderer = renderer;
        this.width = width;
        this.height = height;
    }
}
