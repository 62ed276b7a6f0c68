/*
 * Forwards each recorder callback to the error handler of the GLRenderController it was built
 * with. When a surface texture becomes available, it also resizes the primary renderer's frame
 * texture, if a primary renderer exists.
 */
package com.android.vcamera.internal;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

public final class RenderSurfaceListener implements RecorderCallback {
    public final GLRenderController renderer;

    public RenderSurfaceListener(GLRenderController renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onFirstFrameAvailable() {
        renderer.errorHandler.onFirstFrameAvailable();
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture st) {
        this.renderer.errorHandler.onSurfaceTextureAvailable(st);

        // Reset the default buffer size of the primary renderer's frame texture
        BaseGlRenderer primaryRenderer = this.renderer.primaryRenderer;
        // The handler is told first; the resize below is skipped when no primary renderer is set.
        if (primaryRenderer != null) {
            SurfaceTexture frameSurfaceTexture = primaryRenderer.surfaceHelper.surfaceTexture;
            Log.d("GLRenderController", " SurfaceTexture " + frameSurfaceTexture);
            // Sets the frame texture's default buffer size to 1920 by 1080, whatever the size of
            // the st argument.
            frameSurfaceTexture.setDefaultBufferSize(1920, 1080);
            Log.d("GLRenderController", " SurfaceTexture end" + frameSurfaceTexture);
        }

    }

    @Override
    public final void onSurfaceChanged(Surface surface, int width, int height) {
        this.renderer.errorHandler.onSurfaceChanged(surface, width, height);
    }

    @Override
    public final void onSurfaceReleased() {
        this.renderer.errorHandler.onSurfaceReleased();
    }

    @Override
    public final void onError(Exception t) {
        this.renderer.errorHandler.onError(t);
    }
}
