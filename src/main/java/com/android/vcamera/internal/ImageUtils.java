package com.android.vcamera.internal;

/**
 * Image size helpers for the gallery loaders.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * A long image is more than three times as tall as it is wide, e.g. 1080x3600. A missing size
     * never counts.
     */
    public static boolean isLongImage(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        return height > width * 3;
    }
}
