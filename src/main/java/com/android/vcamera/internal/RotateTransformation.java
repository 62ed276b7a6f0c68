/*
 * A Glide bitmap transformation that rotates each image by a fixed number of degrees, ignoring the
 * requested output size. Its cache key combines a fixed id with the degrees. equals and hashCode
 * compare only the degrees, so instances with the same angle share cached results.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

public class RotateTransformation extends BitmapTransformation {
    private static final String ROTATE_ID = "com.bumptech.glide.load.resource.bitmap.Rotate";
    private static final byte[] ROTATE_ID_BYTES = ROTATE_ID.getBytes(CacheKey.CHARSET);
    private final int degrees;

    public RotateTransformation(int degrees) {
        super();
        this.degrees = degrees;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ROTATE_ID_BYTES);
        // The degrees are written as four big-endian bytes, so, for example, 90 and 180 produce
        // different digests.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.degrees).array());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RotateTransformation && this.degrees == ((RotateTransformation) other).degrees;
    }

    @Override
    public int hashCode() {
        // Mixes a fixed seed with the hash of the degrees, which keeps it consistent with equals.
        return Util.hashCode(-950519196, Util.hashCode(this.degrees));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap, int outWidth, int outHeight) {
        return TransformationUtils.rotateImage(inBitmap, this.degrees);
    }
}
