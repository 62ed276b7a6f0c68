package com.android.vcamera.internal;

import android.os.ParcelFileDescriptor;

/**
 * One image buffer that the vendor camera device sent for a request: the shared buffer and how
 * its image is laid out (format 35 is YUV_420_888 with rowStride bytes a row and the chroma from
 * row scanline on, 32 RAW_SENSOR, others encoded data of size bytes).
 */
public final class Vcf2ImageData {
    public final long requestId;
    public final ParcelFileDescriptor buffer;
    public final int width;
    public final int height;
    public final int rowStride;
    public final int scanline;
    public final int size;
    public final int format;

    public Vcf2ImageData(long requestId, ParcelFileDescriptor buffer, int width, int height, int rowStride, int scanline, int size, int format) {
        this.requestId = requestId;
        this.buffer = buffer;
        this.width = width;
        this.height = height;
        this.rowStride = rowStride;
        this.scanline = scanline;
        this.size = size;
        this.format = format;
    }
}
