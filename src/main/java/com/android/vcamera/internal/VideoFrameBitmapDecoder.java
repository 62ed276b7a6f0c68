/*
 * Glide decoder that turns a GifDecoder source into a Bitmap resource from the next frame it
 * yields, pooled through the given bitmap pool.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class VideoFrameBitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
   private final BitmapPool bitmapHolder;

   public VideoFrameBitmapDecoder(BitmapPool resolver) {
      this.bitmapHolder = resolver;
   }

   @Override
   public boolean handles(@NonNull GifDecoder source, @NonNull Options options) {
      // Accepts every source and option set, so once registered it claims all GifDecoder inputs.
      return true;
   }

   @Override
   public Resource<Bitmap> decode(@NonNull GifDecoder source, int width, int height, @NonNull Options options) {
      // Width and height are not applied, so the frame keeps the decoder's own size; a null frame
      // gives a null resource.
      Bitmap firstFrame = source.getNextFrame();
      return BitmapResource.obtain(firstFrame, this.bitmapHolder);
   }
}
