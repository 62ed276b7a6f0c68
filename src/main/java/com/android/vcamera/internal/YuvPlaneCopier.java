package com.android.vcamera.internal;

/**
 * Crops a dstWidth x dstHeight window from planar 4:2:0 data: Y at 0, U at w*h, V at w*h*5/4, for
 * both source and destination.
 */
class YuvPlaneCopier implements RegionCopier {
    @Override
    public void copyRegion(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight, int offsetX, int offsetY) {
        //prepare for Y
        int offsetYIndex = offsetX + offsetY * srcWidth;
        int yStrideLen = srcWidth;
        byte[] yDataArr = src;
        int dstStartIndex = 0;
        int dstStrideLen = dstWidth;
        byte[] dstDataArr = dst;
        int dstHeightY = dstHeight;
        int widthY = dstWidth;
        copyPlaneRows(yDataArr, offsetYIndex, yStrideLen, dstDataArr, dstStartIndex, dstStrideLen, dstHeightY, widthY);

        //prepare for UV
        int strideUV = (yStrideLen + (1)) >> 1;
        // Chroma rows are half width, rounded up. A width of 1281 gives 641.
        int dstStrideUV = (dstWidth + (1)) >> 1;
        int uOffset = srcWidth * srcHeight;
        // For a 640-wide source with offset (64, 32): (320*32 + 64)/2 = 5152, which equals 16 rows
        // of 320 plus 32.
        int totalByteCount = (strideUV * offsetY + offsetX) / 2;
        int dstDataStartIndexUV = dstWidth * dstHeight;
        int dstCountH = dstHeight >> 1;
        byte[] uArr = src;
        byte[] vArr = dst;
        copyPlaneRows(src, totalByteCount + uOffset, strideUV, dst, dstDataStartIndexUV, dstStrideUV, dstCountH, dstStrideUV);
        // The V plane starts a quarter plane after U, at w*h*5/4 in both arrays.
        copyPlaneRows(uArr, totalByteCount + (uOffset * 5) / 4, strideUV, vArr, dstDataStartIndexUV * 5 / 4, dstStrideUV, dstCountH, dstStrideUV);
    }

    /**
     * Copies a region from a byte array to another byte array.
     *
     * @param source            Source array.
     * @param srcIndex          Index to start copying from.
     * @param yStrideLen        Distance in bytes from one row in the source data to the next one.
     * @param target            Destination array.
     * @param dstImageDataIndex Distance in bytes from the start of the destination array to where to start filling it.
     * @param dstStrideLen      Distance in bytes from one row in the destination data to the next one.
     * @param count             Number of rows to copy.
     * @param rowSize           Number of bytes in each row.
     */
    private void copyPlaneRows(byte[] source, int srcIndex, int yStrideLen, byte[] target, int dstImageDataIndex, int dstStrideLen, int count, int rowSize) {
        // There are no bounds checks. A window that runs past either array makes arraycopy throw.
        for (int row = 0; row < count; row++) {
            System.arraycopy(source, srcIndex, target, dstImageDataIndex, rowSize);
            srcIndex += yStrideLen;
            dstImageDataIndex = dstStrideLen + dstImageDataIndex;
        }
    }
}
