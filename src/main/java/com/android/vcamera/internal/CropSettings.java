package com.android.vcamera.internal;

/**
 * Crop state of the encoder: while crop is on, the encoder takes a region of a larger capture
 * (1920x1080, or 2560x1440 with high-res crop).
 */
public final class CropSettings {
    public static boolean cropEnabled = false;
    public static boolean highResCropEnabled = false;

    private CropSettings() {
    }

    public static void reset() {
        cropEnabled = false;
        highResCropEnabled = false;
    }
}
