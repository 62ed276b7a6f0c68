package com.android.vcamera.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.engine.Resource;

/**
 * Extends CacheKey, so any transformer can also be used wherever a CacheKey is expected.
 */
public interface ImageTransformer<T> extends CacheKey {
    /**
     * Transforms the given resource.
     *
     * @param context       Current Context.
     * @param toTransform   Resource to transform.
     * @param outWidth      Requested output width.
     * @param outHeight     Requested output height.
     * @return The transformed resource.
     */
    @NonNull
    Resource<T> transform(@NonNull Context context, @NonNull Resource<T> toTransform, int outWidth,
                          int outHeight);
}
