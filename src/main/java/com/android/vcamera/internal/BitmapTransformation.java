/*
 * Adapts a subclass's bitmap-only transform to Glide's resource-level transform. It checks the
 * requested size and replaces Glide's original-size sentinel with the bitmap's own dimensions. It
 * then runs the subclass transform with Glide's bitmap pool and wraps any new bitmap as a pooled
 * resource.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransformation implements ImageTransformer<Bitmap>
{
    /**
     * Receives the dimensions already resolved: either the requested size or the source bitmap's
     * size. It may return the input bitmap unchanged.
     */
    protected abstract Bitmap transform(@NonNull final BitmapPool pool, @NonNull final Bitmap toTransform, final int outWidth, final int outHeight);
    
    @NonNull
    @Override
    public final com.bumptech.glide.load.engine.Resource<Bitmap> transform(@NonNull final Context context, @NonNull final com.bumptech.glide.load.engine.Resource<Bitmap> resource, final int outWidth, final int outHeight) {
        if (!com.bumptech.glide.util.Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException(new StringBuilder().append("Cannot apply transformation on width: ").append(outWidth).append(" or height: ").append(outHeight).append(" less than or equal to zero and not Target.SIZE_ORIGINAL").toString());
        }
        final BitmapPool bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        final Bitmap bitmap = resource.get();
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL. For a 640x480 bitmap requested at
        // that size, width becomes 640 and height 480.
        final int width = (outWidth == Integer.MIN_VALUE) ? bitmap.getWidth() : outWidth;
        final int height = (outHeight == Integer.MIN_VALUE) ? bitmap.getHeight() : outHeight;
        final Bitmap transform = this.transform(bitmapPool, bitmap, width, height);
        com.bumptech.glide.load.engine.Resource<Bitmap> result;
        // If the subclass returns the input bitmap, the original resource is returned as is. Only
        // a different bitmap is wrapped in a new BitmapResource tied to the pool.
        if (bitmap.equals(transform)) {
            result = resource;
        }
        else {
            result = com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(transform, bitmapPool);
        }
        return result;
    }
}
