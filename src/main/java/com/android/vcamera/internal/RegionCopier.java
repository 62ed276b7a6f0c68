package com.android.vcamera.internal;

/**
 * Copies data from an ROI of a byte array to another
 */
public interface RegionCopier {
    /**
     * Source and destination use separate strides, so their rows may differ in padding.
     */
    void copyRegion(
            byte[] src,
            int srcOffset,
            int srcStrideBytes,
            byte[] dest,
            int destOffset,
            int destStrideBytes,
            int width,
            int height);
}
