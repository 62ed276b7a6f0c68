/*
 * Glide transcoder that turns a Bitmap resource into a BitmapDrawable resource bound to the given
 * Resources. The drawable is produced through LazyBitmapDrawableResource, which wraps the bitmap
 * resource instead of drawing anything here.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

public class BitmapToDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    /**
     * The bitmap pool argument is ignored; only the Resources are kept.
     */
    @Deprecated
    public BitmapToDrawableTranscoder(@NonNull Resources resources, BitmapPool bitmapPool) {
        this(resources);
    }

    @Override
    @Nullable
    public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        return com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource.obtain(this.resources, toTranscode);
    }

    public BitmapToDrawableTranscoder(@NonNull Context context) {
        this(context.getResources());
    }

    public BitmapToDrawableTranscoder(@NonNull Resources resources) {
        // Every constructor ends here, so a null Resources fails at construction.
        this.resources = com.bumptech.glide.util.Preconditions.checkNotNull(resources);
    }
}
