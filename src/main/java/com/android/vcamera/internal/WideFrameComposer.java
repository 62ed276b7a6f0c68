package com.android.vcamera.internal;

import java.util.Arrays;

/**
 * Picture by picture keeping each picture's shape: both I420 frames are scaled down to their half
 * of the output, the second source on the left and the output's own picture on the right (the
 * other way round when reversed), centred vertically over black.
 */
public class WideFrameComposer extends YuvComposer {
    private boolean active = false;
    private byte[] dstCopy;

    @Override
    public void composeFrame(byte[] srcFrame, int srcWidth, int srcHeight, byte[] dstFrame, int dstWidth, int dstHeight, int splitPos, boolean reverseOrder) {
        int ySize = dstWidth * dstHeight;
        // Leaves dstFrame untouched if either buffer is too small for its size or the split lies
        // past the width.
        if (dstWidth < splitPos || dstFrame.length < ySize * 3 / 2 || srcFrame.length < srcWidth * srcHeight * 3 / 2) {
            return;
        }
        if (dstCopy == null || dstCopy.length != dstFrame.length) {
            dstCopy = new byte[dstFrame.length];
        }
        System.arraycopy(dstFrame, 0, dstCopy, 0, dstFrame.length);
        Arrays.fill(dstFrame, 0, ySize, (byte) 16);
        Arrays.fill(dstFrame, ySize, ySize * 3 / 2, (byte) 128);

        // Even widths keep the chroma columns whole.
        int leftWidth = splitPos & ~1;
        int rightWidth = (dstWidth - leftWidth) & ~1;
        if (reverseOrder) {
            place(dstCopy, dstWidth, dstHeight, dstFrame, dstWidth, dstHeight, 0, leftWidth);
            place(srcFrame, srcWidth, srcHeight, dstFrame, dstWidth, dstHeight, leftWidth, rightWidth);
        } else {
            place(srcFrame, srcWidth, srcHeight, dstFrame, dstWidth, dstHeight, 0, leftWidth);
            place(dstCopy, dstWidth, dstHeight, dstFrame, dstWidth, dstHeight, leftWidth, rightWidth);
        }
    }

    /**
     * Scales the I420 picture in to partWidth columns at its own aspect ratio and writes it at
     * column x0 of out, centred vertically.
     */
    private static void place(byte[] in, int inWidth, int inHeight, byte[] out, int outWidth, int outHeight, int x0, int partWidth) {
        if (partWidth <= 0 || inWidth <= 0 || inHeight <= 0) {
            return;
        }
        long fullHeight = (long) inHeight * partWidth / inWidth;
        int height = (int) Math.min(outHeight, fullHeight) & ~1;
        int width = fullHeight > outHeight ? (int) ((long) inWidth * height / inHeight) & ~1 : partWidth;
        x0 += ((partWidth - width) / 2) & ~1;
        partWidth = width;
        if (height <= 0) {
            return;
        }
        int y0 = ((outHeight - height) / 2) & ~1;
        for (int y = 0; y < height; y++) {
            int sy = y * inHeight / height;
            int outRow = (y0 + y) * outWidth + x0;
            int inRow = sy * inWidth;
            for (int x = 0; x < partWidth; x++) {
                out[outRow + x] = in[inRow + x * inWidth / partWidth];
            }
        }
        int inYSize = inWidth * inHeight;
        int outYSize = outWidth * outHeight;
        int inHalfW = inWidth / 2, inHalfH = inHeight / 2;
        int outHalfW = outWidth / 2, halfH = height / 2, halfPart = partWidth / 2;
        for (int plane = 0; plane < 2; plane++) {
            int inOffset = inYSize + plane * (inYSize / 4);
            int outOffset = outYSize + plane * (outYSize / 4);
            for (int y = 0; y < halfH; y++) {
                int sy = y * inHalfH / halfH;
                int outRow = outOffset + (y0 / 2 + y) * outHalfW + x0 / 2;
                int inRow = inOffset + sy * inHalfW;
                for (int x = 0; x < halfPart; x++) {
                    out[outRow + x] = in[inRow + x * inHalfW / halfPart];
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        return this.active;
    }

    @Override
    public void start() {
        this.active = true;
    }

    @Override
    public void stop() {
        this.active = false;
    }
}
