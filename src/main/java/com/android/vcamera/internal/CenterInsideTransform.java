/*
 * A Glide bitmap transformation that scales an image to fit inside the requested size through
 * TransformationUtils.centerInside. Every instance is equal to every other, so Glide treats them
 * as one cache key.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class CenterInsideTransform extends BitmapTransformation {
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.CenterInside";
    /**
     * These bytes alone feed the cache digest, so changing the string invalidates previously
     * cached results.
     */
    private static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterInside".getBytes(CacheKey.CHARSET);

    @Override
    public boolean equals(Object other) {
        return other instanceof CenterInsideTransform;
    }

    @Override
    public int hashCode() {
        // A fixed constant, so all instances hash alike, which matches equals treating every
        // instance as equal.
        return -670243078;
    }

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        return TransformationUtils.centerInside(pool, bitmap, outWidth, outHeight);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest digest) {
        digest.update(ID_BYTES);
    }
}
