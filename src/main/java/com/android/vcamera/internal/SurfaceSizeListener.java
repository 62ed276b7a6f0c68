/*
 * Callback that receives a surface along with its capture width and height.
 */
package com.android.vcamera.internal;

import android.view.Surface;

public interface SurfaceSizeListener {

    void onSurfaceChanged(final Surface surface, int captureSurfaceWidth, int captureSurfaceHeight);
}
