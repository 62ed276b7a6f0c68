/*
 * Wraps a SurfaceTexture frame-available listener. setPreviewSize ignores its argument, and
 * toString defers to the superclass.
 */
package com.android.vcamera.internal;

import android.graphics.SurfaceTexture;
import android.util.Size;

public class PreviewTextureListener extends FrameListenerWrapper {
    public PreviewTextureListener(SurfaceTexture.OnFrameAvailableListener listener) {
        super(listener);
    }

    public void setPreviewSize(Size previewSize) {
    }

    @Override
    public final String toString() {
        return super.toString();
    }

}
