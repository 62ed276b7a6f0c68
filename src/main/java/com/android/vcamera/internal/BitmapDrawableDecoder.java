/*
 * Adapts a decoder that yields Bitmaps into one that yields BitmapDrawables for Glide's decode
 * pipeline. handles forwards straight to the inner decoder. decode runs the inner decoder, then
 * wraps its bitmap resource with the stored Resources through LazyBitmapDrawableResource. The
 * Resources and inner decoder are fixed at construction and shared by every call. All three
 * constructors end in the two-argument one, which null-checks both.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import java.io.IOException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * Decodes {@link BitmapDrawable BitmapDrawables} from data using an inner decoder.
 *
 * @param <DataType> inner data type
 */
public class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
    private final Resources resources;
    private final ResourceDecoder<DataType, Bitmap> decoder;

    public BitmapDrawableDecoder(Context context, ResourceDecoder<DataType, Bitmap> decoder) {
        this(context.getResources(), decoder);
    }

    /**
     * @deprecated Use {@link #BitmapDrawableDecoder(Resources, ResourceDecoder)} instead.
     */
    @Deprecated
    public BitmapDrawableDecoder(
            Resources resources,
            com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapHolder,
            ResourceDecoder<DataType, Bitmap> decoder) {
        // The bitmap pool argument is ignored; only the resources and the inner decoder are kept.
        this(resources, decoder);
    }

    public BitmapDrawableDecoder(@NonNull Resources resources, @NonNull ResourceDecoder<DataType, Bitmap> decoder) {
        // Null-checking here makes a missing Resources or decoder fail at construction rather than
        // later, during a decode.
        this.resources = Preconditions.checkNotNull(resources);
        this.decoder = Preconditions.checkNotNull(decoder);
    }

    @Override
    public boolean handles(@NonNull DataType source, @NonNull Options options) throws IOException {
        return decoder.handles(source, options);
    }

    @Override
    public Resource<BitmapDrawable> decode(
            @NonNull DataType source, int width, int height, @NonNull Options options) throws IOException {
        // The inner decoder gets the same source, size and options, so sizing, the choice of
        // format and any IOException all come from it unchanged.
        final Resource<Bitmap> bitmapResource = decoder.decode(source, width, height, options);
        // The drawable is not built here; the bitmap resource is wrapped together with these
        // Resources, so the drawable is created when the resource is read.
        return com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource.obtain(resources, bitmapResource);
    }
}
