/*
 * Abstract frame composer with a ready/start/stop lifecycle; composeFrame does nothing by default,
 * and composeFrames writes two planar sources into one destination buffer.
 */
package com.android.vcamera.internal;

public abstract class YuvComposer {

    public abstract boolean isReady();

    public abstract void start();

    public abstract void stop();

    public void composeFrame(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight, int slotId, boolean mirror) {
    }

    public void composeFrames(byte[] src1, int src1Width, int src1Height,
                              byte[] src2, int src2Width, int src2Height,
                              byte[] dst, int dstWidth, int dstHeight,
                              int offsetX, int offsetY, int leftSrcWidth, int leftSrcHeight) {
        // The first source is placed at offsetX, offsetY, and the second at the position given by
        // leftSrcWidth and leftSrcHeight.
        YuvConverter.convertPlanar(src1, dst, offsetX, offsetY, dstWidth, dstHeight, src1Width, src1Height);
        YuvConverter.convertPlanar(src2, dst, leftSrcWidth, leftSrcHeight, dstWidth, dstHeight, src2Width, src2Height);
    }
}
