package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Implementation of BitmapHolder that keeps no bitmaps: it creates new ones
 * and recycles those handed back.
 */
public class NoOpBitmapHolder implements com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool {

    /**
     * Nothing is held, so release, setZoom and setQuality have nothing to act on.
     */
    @Override
    public void clearMemory() {

    }

    @Override
    public void setSizeMultiplier(float zoom) {

    }

    @Override
    public void trimMemory(int quality) {

    }

    @Override
    public void put(Bitmap bitmap) {
        // The bitmap is recycled at once, so the caller must not use it afterwards. A null bitmap
        // throws.
        bitmap.recycle();
    }

    @Override
    public long getMaxSize() {
        return 0;
    }

    @NonNull
    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        // Every call allocates a new bitmap; nothing is pooled.
        return Bitmap.createBitmap(width, height, config);
    }

    @NonNull
    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // For NoOp implementation, just create a new bitmap
        return get(width, height, config);
    }
}
