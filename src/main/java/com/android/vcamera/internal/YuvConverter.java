/*
 * Copies a rectangle from one YUV 4:2:0 frame into another at a given position. It handles a
 * planar layout (a luma plane, then two quarter-size chroma planes) and NV12 (a luma plane, then
 * one interleaved chroma plane). Each method first rounds every offset and size up to even, then
 * copies rows one at a time with copyRows.
 */
package com.android.vcamera.internal;

public class YuvConverter {
    private static final String TAG = "PipMode";

    /**
     * Copies rowCount rows of rowLength bytes, moving each side forward by its own stride.
     * System.arraycopy throws IndexOutOfBoundsException if a row falls outside either array.
     */
    private static void copyRows(
            byte[] src, byte[] dst,
            int srcOffset, int srcStride,
            int dstOffset, int dstStride,
            int rowCount, int rowLength) {
        for (int row = 0; row < rowCount; row++) {
            System.arraycopy(
                    src, srcOffset + row * srcStride,
                    dst, dstOffset + row * dstStride,
                    rowLength);
        }
    }

    /** Copies a region of a planar YUV 4:2:0 image into another one. */
    public static void splitPlanes(byte[] src, int srcWidth, int srcHeight,
                                   byte[] dst, int dstWidth, int dstHeight,
                                   int dstLeft, int dstTop,
                                   int srcLeft, int srcTop,
                                   int width, int height) {
        // Offsets and sizes are rounded up to even values.
        dstLeft = (dstLeft + 1) & ~1;
        // (x + 1) & ~1 rounds odd values up and keeps even ones, so 5 becomes 6 and 4 stays 4.
        // Chroma covers 2x2 luma blocks, so even values keep the luma and chroma positions
        // aligned.
        dstTop = (dstTop + 1) & ~1;
        srcLeft = (srcLeft + 1) & ~1;
        srcTop = (srcTop + 1) & ~1;

        dstWidth = (dstWidth + 1) & ~1;
        srcWidth = (srcWidth + 1) & ~1;
        dstHeight = (dstHeight + 1) & ~1;
        srcHeight = (srcHeight + 1) & ~1;

        width = (width + 1) & ~1;
        height = (height + 1) & ~1;

        int dstLumaSize = dstWidth * dstHeight;
        int dstOffset = dstWidth * dstTop + dstLeft;
        int dstQuadSize = dstLumaSize >> 2;
        // Each chroma plane is width/2 by height/2, so row top/2 starts at width*top/4, at column
        // left/2. For example, dstWidth 8, dstHeight 4, dstTop 2 and dstLeft 2 give a luma size of
        // 32, a luma offset of 18, a quarter size of 8 and a chroma offset of 32 + 4 + 1 = 37.
        int dstCrOffset = dstLumaSize + ((dstWidth * dstTop) >> 2) + (dstLeft >> 1);

        int srcLumaSize = srcWidth * srcHeight;
        int srcOffset = srcWidth * srcTop + srcLeft;
        int srcQuadSize = srcLumaSize >> 2;
        int srcCrOffset = srcLumaSize + ((srcWidth * srcTop) >> 2) + (srcLeft >> 1);

        copyRows(src, dst, srcOffset, srcWidth, dstOffset, dstWidth, height, width);

        // Halving the widths and the region moves the copy into chroma coordinates; the second
        // chroma plane starts one quarter size after the first.
        dstWidth >>= 1;
        srcWidth >>= 1;
        width >>= 1;
        height >>= 1;

        copyRows(src, dst, srcCrOffset, srcWidth, dstCrOffset, dstWidth, height, width);
        copyRows(src, dst, srcCrOffset + srcQuadSize, srcWidth,
                dstCrOffset + dstQuadSize, dstWidth, height, width);
    }

    /**
     * Copies the whole source, which is width by height, into dst at (dstLeft, dstTop).
     */
    public static void convertPlanar(byte[] src, byte[] dst,
                                     int dstLeft, int dstTop, int dstWidth, int dstHeight, int width, int height) {
        splitPlanes(src, width, height, dst, dstWidth, dstHeight, dstLeft, dstTop,
                0, 0, width, height);
    }

    public static void convertNv12(byte[] src, int srcWidth, int srcHeight,
                                   byte[] dst, int dstWidth, int dstHeight,
                                   int dstLeft, int dstTop,
                                   int srcLeft, int srcTop,
                                   int width, int height) {
        // Offsets and sizes are rounded up to even values.
        dstLeft = (dstLeft + 1) & ~1;
        dstTop = (dstTop + 1) & ~1;
        srcLeft = (srcLeft + 1) & ~1;
        srcTop = (srcTop + 1) & ~1;

        dstWidth = (dstWidth + 1) & ~1;
        srcWidth = (srcWidth + 1) & ~1;
        dstHeight = (dstHeight + 1) & ~1;
        srcHeight = (srcHeight + 1) & ~1;

        width = (width + 1) & ~1;
        height = (height + 1) & ~1;

        int halfHeight = height >> 1;

        int dstOffset = dstWidth * dstTop + dstLeft;
        int srcOffset = srcWidth * srcTop + srcLeft;

        copyRows(src, dst, srcOffset, srcWidth, dstOffset, dstWidth, height, width);

        // The interleaved chroma plane has full width and half height.
        int dstCrOffset = dstWidth * dstHeight + ((dstWidth * dstTop) >> 1) + dstLeft;
        int srcCrOffset = srcWidth * srcHeight + ((srcWidth * srcTop) >> 1) + srcLeft;

        // Copies halfHeight rows of the full even width, which covers both samples of every chroma
        // pair.
        copyRows(src, dst, srcCrOffset, srcWidth, dstCrOffset, dstWidth, halfHeight, width);
    }
}
