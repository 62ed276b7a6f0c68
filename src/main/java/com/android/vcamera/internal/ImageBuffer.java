package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

/**
 * One image of a frame: its bytes, size, ImageFormat, sensor timestamp and the capture result it
 * came with.
 */
public final class ImageBuffer {
    public final byte[] mData;
    public final CaptureResult mCaptureResult;
    public final int mWidth;
    public final int mHeight;
    public long mTimestamp;
    public final int mFormat;

    public ImageBuffer(byte[] data, CaptureResult captureResult, int width, int height, long timestamp, int format) {
        this.mData = data;
        this.mCaptureResult = captureResult;
        this.mWidth = width;
        this.mHeight = height;
        this.mTimestamp = timestamp;
        this.mFormat = format;
    }
}
