/*
 * Casts any object to ImageDecoder.OnHeaderDecodedListener; an object of another type throws
 * ClassCastException.
 */
package com.android.vcamera.internal;

import android.graphics.ImageDecoder;

public final class DecoderListeners {
   public static ImageDecoder.OnHeaderDecodedListener asHeaderListener(Object listener) {
      return (ImageDecoder.OnHeaderDecodedListener) listener;
   }
}
