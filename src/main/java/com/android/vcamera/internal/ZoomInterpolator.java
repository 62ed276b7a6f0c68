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

    /**
     * The lowest zoom shown on the slider: the camera's own minimum when a wide lens can be used,
     * otherwise 1.0.
     */
    public static float interpolate(float minZoom, boolean wideAvailable) {
        return wideAvailable ? minZoom : 1.0f;
    }

    /**
     * Linear mapping of a slider progress in 0..maxProgress to a zoom in minZoom..maxZoom.
     */
    public static float progressToZoom(int progress, int maxProgress, float minZoom, float maxZoom) {
        return minZoom + (maxZoom - minZoom) * progress / maxProgress;
    }

    /**
     * Inverse of progressToZoom; the int cast truncates toward zero.
     */
    public static int zoomToProgress(float zoom, int maxProgress, float minZoom, float maxZoom) {
        return (int) ((zoom - minZoom) * maxProgress / (maxZoom - minZoom));
    }

    /**
     * The zoom a camera starts at: 1.0, kept within minZoom..maxZoom.
     */
    public static float initialZoom(float minZoom, float maxZoom) {
        return Math.max(minZoom, Math.min(maxZoom, 1.0f));
    }
}
