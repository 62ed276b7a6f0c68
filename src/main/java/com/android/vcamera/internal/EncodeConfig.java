/*
 * Bundles image encoding settings: target size, compress format, quality, output path, file name
 * and extra ImageData options. Lombok generates one getter per field and there are no setters, so
 * values stay as given to the constructor.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import lombok.Getter;

public class EncodeConfig {

    @Getter
    private Bitmap.CompressFormat compressFormat;

    @Getter
    private int quality;
    @Getter
    private ImageData options;
    @Getter
    private String outputPath;
    @Getter
    private String fileName;
    @Getter
    private int width;
    @Getter
    private int height;

    /**
     * Argument order differs from field order, with options coming last.
     */
    public EncodeConfig(int width, int height, Bitmap.CompressFormat compressFormat, int quality,
                       String outputPath, String fileName, ImageData options){
        this.width = width;
        this.height = height;
        this.compressFormat = compressFormat;
        this.quality = quality;
        this.outputPath = outputPath;
        this.fileName = fileName;
        this.options = options;
    }
}
