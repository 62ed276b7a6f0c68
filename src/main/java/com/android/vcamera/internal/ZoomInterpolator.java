package com.android.vcamera.internal;

/**
 * Maps a zoom ratio to the level of the zoom slider: 100 at the lowest zoom, 492 at the highest.
 */
public abstract class ZoomInterpolator {
    /**
     * For example, with min 1 and max 10, zoom 5 gives 4 × 392 / 9 + 100 ≈ 274.
     */
    public static float interpolate(float zoom, float minZoom, float maxZoom) {
        return (zoom - minZoom) * 392f / (maxZoom - minZoom) + 100f;
    }
}
