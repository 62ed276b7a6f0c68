/*
 * Declares a contract for handing out bitmaps of a given size and config, either newly created or
 * reused, along with quality, zoom, timestamp and release controls.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface BitmapPool {
    void setQuality(int i);

    void release();

    void setZoom(float f);

    void setBitmap(Bitmap bitmap);

    long getTimestamp();

    @NonNull
    Bitmap createBitmap(int width, int height, Bitmap.Config config);

    @NonNull
    Bitmap reuseBitmap(int width, int height, Bitmap.Config config);
}
