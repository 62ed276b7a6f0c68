/*
 * Glide ResourceDecoder whose source is an already decoded Bitmap, which it wraps as a Resource
 * unchanged, ignoring the requested width, height and options. Because handles returns true for
 * every source, Glide can choose it for any Bitmap input. The wrapped resource reports its size
 * through Glide's byte-size utility and hands back the same Bitmap on each get.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public final class BitmapResourceDecoder implements ResourceDecoder<Bitmap, Bitmap> {

    @Override
    public Resource<Bitmap> decode(@NonNull Bitmap source, int width, int height, @NonNull Options options) {
        return new BitmapResource(source);
    }

    @Override
    public boolean handles(@NonNull Bitmap source, @NonNull Options options) {
        return true;
    }

    private static final class BitmapResource
            implements Resource<Bitmap> {
        private final Bitmap bitmap;
        BitmapResource(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }


        @NonNull
        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public Bitmap get() {
            return bitmap;
        }

        @Override
        public int getSize() {
            return com.bumptech.glide.util.Util.getBitmapByteSize(bitmap);
        }

        /**
         * Release does nothing, so the bitmap is neither recycled nor pooled here.
         */
        @Override
        public void recycle() {
        }
    }
}
