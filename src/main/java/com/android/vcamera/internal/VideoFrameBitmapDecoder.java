package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Claims every GifDecoder source. Decoding yields a single frame wrapped in a pooled resource.
 */
public final class VideoFrameBitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
   private final BitmapHolder bitmapHolder;

   public VideoFrameBitmapDecoder(BitmapHolder resolver) {
      this.bitmapHolder = resolver;
   }

   @Override
   public boolean handles(@NonNull GifDecoder source, @NonNull Options options) {
      return true;
   }

   @Override
   public Resource<Bitmap> decode(@NonNull GifDecoder source, int width, int height, @NonNull Options options) {
      Bitmap firstFrame = source.getNextFrame();
      return BitmapResource.obtain(firstFrame, this.bitmapHolder);
   }
}
