/*
 * YuvComposer that fills one NV12 destination frame from two side-by-side segments through two
 * YuvConverter.convertNv12 calls; start and stop only toggle the flag isReady reports.
 */
package com.android.vcamera.internal;

public class PlanarFrameCopier extends YuvComposer {
    private boolean active = false;

    @Override
    public void composeFrame(byte[] srcFrame, int srcWidth, int srcHeight, byte[] dstFrame, int dstWidth, int dstHeight, int splitPos, boolean reverseOrder) {
        // Leaves dstFrame untouched when splitPos exceeds dstWidth or the frames differ in length.
        if (dstWidth < splitPos || srcFrame.length != dstFrame.length) return;

        // Rounds splitPos up to even, e.g. 639 to 640, keeping segment edges on NV12's two-column
        // chroma pairs; with dstWidth 1280 the other segment is 640 wide.
        int segmentOffset = (splitPos + 1) & ~1;
        int srcSegmentWidth = dstWidth - segmentOffset;

        YuvConverter.convertNv12(dstFrame, dstWidth, dstHeight,
                dstFrame, dstWidth, dstHeight, reverseOrder ? 0 : segmentOffset, 0,
                dstWidth - srcSegmentWidth >> 1, 0, srcSegmentWidth, dstHeight
        );

        YuvConverter.convertNv12(srcFrame, srcWidth, srcHeight,
                dstFrame, dstWidth, dstHeight, reverseOrder ? srcSegmentWidth : 0, 0,
                srcWidth - segmentOffset >> 1, 0, segmentOffset, dstHeight);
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
