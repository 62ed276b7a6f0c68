package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Implementation of BitmapHolder that keeps no bitmaps: it creates new ones
 * and recycles those handed back.
 */
public class NoOpBitmapHolder implements BitmapHolder {

    /**
     * Nothing is held, so release, setZoom and setQuality have nothing to act on.
     */
    @Override
    public void release() {

    }

    @Override
    public void setZoom(float zoom) {

    }

    @Override
    public void setQuality(int quality) {

    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // The bitmap is recycled at once, so the caller must not use it afterwards. A null bitmap
        // throws.
        bitmap.recycle();
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @NonNull
    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // Every call allocates a new bitmap; nothing is pooled.
        return Bitmap.createBitmap(width, height, config);
    }

    @NonNull
    @Override
    public Bitmap reuseBitmap(int width, int height, Bitmap.Config config) {
        // For NoOp implementation, just create a new bitmap
        return createBitmap(width, height, config);
    }
}
