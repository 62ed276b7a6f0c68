/*
 * Decodes a ByteBuffer into a Bitmap resource by handing both the decode and the can-handle check
 * to the downsampler passed in at construction. The class keeps no other state.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decoder for the ByteBuffer class.
 */
public class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    private final com.bumptech.glide.load.resource.bitmap.a downsampler;

    public ByteBufferBitmapDecoder(com.bumptech.glide.load.resource.bitmap.a downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public Resource2<Bitmap> decode(@NonNull ByteBuffer source, int width, int height,
            @NonNull Options options) throws IOException {
        // Width, height and options are passed through unchanged.
        return downsampler.h(source, width, height, options);
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
        return downsampler.t(source);
    }
}
