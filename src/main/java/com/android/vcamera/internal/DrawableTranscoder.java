/*
 * Turns a Glide drawable resource into a byte-array resource by checking the drawable's runtime
 * type and handing it to one of two injected transcoders. A BitmapDrawable has its bitmap wrapped
 * in a BitmapResource backed by the shared pool and sent to the bitmap transcoder. A GifDrawable
 * resource is only retyped and sent to the GIF transcoder. Any other drawable gives null.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

/**
 * Transcodes {@link Drawable}s into byte arrays.
 */
public final class DrawableTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableTranscoder(@NonNull BitmapPool bitmapPool,
                              @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder,
                              @NonNull ResourceTranscoder<GifDrawable, byte[]> gifBytesTranscoder) {
        this.bitmapPool = bitmapPool;
        bitmapTranscoder = bitmapBytesTranscoder;
        gifTranscoder = gifBytesTranscoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is wrapped with the shared pool, so the downstream transcoder gets a
            // Resource that recycles into that pool.
            return bitmapTranscoder.transcode(
                    BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool),
                    options);
        } else if (drawable instanceof GifDrawable) {
            // The incoming resource is passed on as the same instance, only retyped.
            return gifTranscoder.transcode(castToGif(toTranscode), options);
        } else {
            // Only BitmapDrawables and GifDrawables are handled.
            return null;
        }
    }

    // Only called once the drawable is known to be a GifDrawable.
    @SuppressWarnings("unchecked")
    @NonNull
    private static Resource<GifDrawable> castToGif(@NonNull Resource<Drawable> toCast) {
        // The double cast through raw Resource is needed because Java rejects a direct cast from
        // Resource<Drawable> to Resource<GifDrawable>. The cast is unchecked, so only the caller's
        // instanceof test makes it correct.
        return (Resource<GifDrawable>) (Resource) toCast;
    }

}
