package com.android.vcamera.internal;

/**
 * Releases a renderer's GL objects; posted to the renderer's GL thread.
 */
public final class ReleaseTask implements Runnable {
    public final BaseGlRenderer renderer;

    public ReleaseTask(BaseGlRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.release();
    }
}
