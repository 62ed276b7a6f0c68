package com.android.vcamera.internal;

/**
 * Crops a dstWidth x dstHeight window from semi-planar 4:2:0 data (NV21 or NV12): Y at 0, then the
 * interleaved chroma pairs at w*h, each chroma row as wide as a luma row, for both source and
 * destination.
 */
class Nv21Converter implements RegionCopier {
    @Override
    public void copyRegion(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight, int offsetX, int offsetY) {
        // Y rows
        int srcIndex = offsetX + offsetY * srcWidth;
        int dstIndex = 0;
        for (int row = 0; row < dstHeight; row++) {
            System.arraycopy(src, srcIndex, dst, dstIndex, dstWidth);
            srcIndex += srcWidth;
            dstIndex += dstWidth;
        }

        // Chroma rows: one per two luma rows, starting on an even column so the pairs stay whole.
        srcIndex = srcWidth * srcHeight + (offsetY >> 1) * srcWidth + (offsetX & ~1);
        dstIndex = dstWidth * dstHeight;
        for (int row = 0; row < dstHeight >> 1; row++) {
            System.arraycopy(src, srcIndex, dst, dstIndex, dstWidth);
            srcIndex += srcWidth;
            dstIndex += dstWidth;
        }
    }
}
