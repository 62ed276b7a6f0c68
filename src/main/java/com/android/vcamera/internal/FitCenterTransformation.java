/*
 * Glide bitmap transformation that scales an image to fit within the requested width and height.
 * The work is delegated to TransformationUtils.fitCenter together with the supplied bitmap pool.
 * Cache identity rests on a fixed ID string: updateDigest feeds its bytes into the key digest, and
 * equals and hashCode treat every instance as equal.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * A {@link BitmapTransformation} that fits the image into the requested size.
 */
public class FitCenterTransformation extends BitmapTransformation {
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.FitCenter";
    /**
     * Encoded once with the cache key charset, so each digest update reuses the same bytes.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CacheKey.CHARSET);

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapHolder, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The pool is passed through so that fitCenter can take its output bitmap from it.
        return TransformationUtils.fitCenter(bitmapHolder, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitCenterTransformation;
    }

    @Override
    public int hashCode() {
        // A constant, so that all instances, which equals treats as equal, share one hash code.
        return 1572326941;
    }
}
