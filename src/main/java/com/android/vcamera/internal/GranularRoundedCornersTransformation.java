/*
 * Glide bitmap transformation that rounds each of the four corners by its own radius. The radii
 * feed the cache-key digest, equals and hashCode in the same order, so instances with equal radii
 * reuse the same cached output. Glide's TransformationUtils.roundedCorners does the drawing.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

/**
 * A transformation that can round different corners of an image by a different amount.
 */
public final class GranularRoundedCornersTransformation extends BitmapTransformation {
    private static final String TRANSFORM_ID = "com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners";
    private static final byte[] TRANSFORM_ID_BYTES = ("com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners").getBytes(CacheKey.CHARSET);

    private final float topLeftRadius;
    private final float topRightRadius;
    private final float bottomRightRadius;
    private final float bottomLeftRadius;

    public GranularRoundedCornersTransformation(float topLeftRadius, float topRightRadius, float bottomRightRadius,
                                         float bottomLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
    }

    @Override
    public void updateDigest(
            @NonNull MessageDigest messageDigest) {
        messageDigest.update(TRANSFORM_ID_BYTES);

        // 16 bytes holds the four 4-byte floats in order top-left, top-right, bottom-right,
        // bottom-left, which ByteBuffer writes big-endian.
        ByteBuffer radii = ByteBuffer.allocate(16);
        radii.putFloat(topLeftRadius);
        radii.putFloat(topRightRadius);
        radii.putFloat(bottomRightRadius);
        radii.putFloat(bottomLeftRadius);
        messageDigest.update(radii.array());
    }

    @Override
    protected Bitmap transform(
            @NonNull BitmapPool pool, @NonNull Bitmap toTransform,
            int outWidth, int outHeight) {
        // The requested output size plays no part; the corners are cut on the bitmap as given.
        return TransformationUtils.roundedCorners(pool, toTransform,
                topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }

    @Override
    public boolean equals(
            Object obj) {
        if (obj instanceof GranularRoundedCornersTransformation) {
            GranularRoundedCornersTransformation other = (GranularRoundedCornersTransformation) obj;

            // Only the four radii decide equality, matching what updateDigest writes.
            return topLeftRadius == other.topLeftRadius
                    && topRightRadius == other.topRightRadius
                    && bottomRightRadius == other.bottomRightRadius
                    && bottomLeftRadius == other.bottomLeftRadius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines a fixed class constant with each radius in the same order as the digest, so
        // equal radii give equal hashes.
        int hash = Util.hashCode(-2013597734, Util.hashCode(topLeftRadius));

        hash = Util.hashCode(topRightRadius, hash);

        hash = Util.hashCode(bottomRightRadius, hash);

        return Util.hashCode(bottomLeftRadius, hash);
    }

}
