package com.android.vcamera.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Wraps a bitmap resource as a BitmapDrawable using the stored Resources.
 */
public class BitmapToDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    /**
     * bitmapPool is ignored; only resources is used.
     */
    @Deprecated
    public BitmapToDrawableTranscoder(@NonNull Resources resources, BitmapPool bitmapPool) {
        this(resources);
    }

    @Override
    @Nullable
    public Resource2<BitmapDrawable> transcode(@NonNull Resource2<Bitmap> toTranscode, @NonNull Options options) {
        return BitmapDrawableResource.create(this.resources, toTranscode);
    }

    public BitmapToDrawableTranscoder(@NonNull Context context) {
        this(context.getResources());
    }

    public BitmapToDrawableTranscoder(@NonNull Resources resources) {
        // Resources is required; checkNotNull rejects null.
        this.resources = Preconditions.checkNotNull(resources);
    }
}
