/*
 * Decodes an ImageDecoder source into a Bitmap through the platform ImageDecoder. The decode is
 * steered by a HeaderDecodedListener built from the requested width, height and options. The
 * result is wrapped in a BitmapResource tied to a pool this decoder owns. handles returns true for
 * every source and options.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;

/**
 * A {@link ResourceDecoder} that decodes {@link ImageDecoder.Source}s to
 * {@link android.graphics.Bitmap}s.
 */
@RequiresApi(api = 28)
public final class BitmapImageDecoder implements ResourceDecoder<ImageDecoder.Source, Bitmap> {
  private static final String TAG = "BitmapImageDecoder";
  /**
   * One pool per decoder instance, passed to every BitmapResource this decoder returns.
   */
  private final BitmapPool bitmapPool = new BitmapPoolImpl();

  @Override
  public Resource2<Bitmap> decode(
      @NonNull ImageDecoder.Source source, int width, int height, @NonNull Options options)
      throws IOException {
    Bitmap result =
        ImageDecoder.decodeBitmap(source, new HeaderDecodedListener(width, height, options));
    // The actual-versus-requested size message is built only when verbose logging is enabled for
    // this tag, so normal decodes skip the string concatenation.
    if (Log.isLoggable(TAG, Log.VERBOSE)) {
      Log.v(
          TAG,
          "Decoded ["
              + result.getWidth()
              + "x"
              + result.getHeight()
              + "] for ["
              + width
              + "x"
              + height
              + "]");
    }

    return new BitmapResource(result, bitmapPool);
  }

  @Override
  public boolean handles(
      @NonNull ImageDecoder.Source source, @NonNull Options options) throws IOException {
    return true;
  }

}
