/*
 * Runnable that, when run, hands the target renderer's surfaceHelper.surfaceTexture to its
 * frameListener, and does nothing if no listener is set.
 */
package com.android.vcamera.internal;

public final class CallbackNotifier implements Runnable {
    public CallbackNotifier(GlPreviewRenderer handler) {
        this.target = handler;
    }

    public final GlPreviewRenderer target;

    @Override
    public final void run() {
        BaseGlRenderer renderer = this.target;
        RecorderCallback listener = renderer.frameListener;
        if (listener != null) {
            listener.onSurfaceTextureAvailable(renderer.surfaceHelper.surfaceTexture);
        }
    }
}
