/*
 * Holds the settings for saving a bitmap: size, compression format and quality, file name and
 * path, and the callback. Values are fixed at construction and are only read through getters.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

public class ImageSaveConfig {
    /**
     * Holds the width passed to the constructor and is returned by getWidth; quality below holds
     * the height.
     */
    private int compressFormat;
    private int quality;
    private Bitmap.CompressFormat format;
    /**
     * The compression quality returned by getQuality.
     */
    private int quality2;
    private String name;
    private String path;
    private ImageCallback listener;

    public ImageSaveConfig(int width,
            int height,
            Bitmap.CompressFormat format,
            int quality,
            String name,
            String path,
            ImageCallback listener) {
        this.compressFormat = width;
        this.quality = height;
        this.format = format;
        this.quality2 = quality;
        this.name = name;
        this.path = path;
        this.listener = listener;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return this.format;
    }

    public int getQuality() {
        return this.quality2;
    }

    public ImageCallback getListener() {
        return this.listener;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public int getWidth() {
        return this.compressFormat;
    }

    public int getHeight() {
        return this.quality;
    }
}
