/*
 * Decodes android.resource URIs into Bitmaps in two steps. resourceLoader turns the URI into a
 * Drawable resource at the requested size. BitmapUtil.convert then renders that Drawable into a
 * Bitmap, using bitmapPool.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Provides a Bitmap from a Resource Uri. This class uses the {@link ResourceLoader} to decode a
 * Resource from a Uri.
 */
public class UriBitmapDecoder implements ResourceDecoder<Uri, Bitmap> {

    private final ResourceLoader resourceLoader;
    private final BitmapHolder bitmapPool;

    public UriBitmapDecoder(ResourceLoader resourceLoader, BitmapHolder bitmapPool) {
        this.resourceLoader = resourceLoader;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(@NonNull Uri source, @NonNull Options options) {
        // Only the exact scheme android.resource matches; content or file URIs return false.
        return "android.resource".equals(source.getScheme());
    }

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull Uri resourceUri, int width, int height, @NonNull Options options) {

        Resource<Drawable> drawableResource = resourceLoader.decode(resourceUri, width, height, options);
        if (drawableResource == null) {
            // A null from the loader is passed on as null, and no conversion is attempted.
            return null;
        }

        Drawable drawable = drawableResource.get();
        return BitmapUtil.convert(bitmapPool, drawable, width, height);
    }
}
