package com.android.vcamera.internal;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Events of the GL preview and recording path.
 */
public interface RecorderCallback {
    void onFirstFrameAvailable();

    void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture);

    /**
     * The encoder input surface exists, at the given size.
     */
    void onSurfaceChanged(Surface surface, int width, int height);

    /**
     * The encoder stopped and released its surface.
     */
    void onSurfaceReleased();

    void onError(Exception e);
}
