/*
 * Adapts a transformation written for Bitmaps so it can be applied to BitmapDrawable resources.
 * The Bitmap transformation is wrapped in a DrawableBitmapTransformation, and transform passes the
 * resource through it by reinterpreting the resource's type in both directions with unchecked
 * casts. Digest, equality and hash all delegate to the wrapped transformation.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * An {@link ImageTransformer} that wraps another {@link ImageTransformer} and applies it to a {@link
 * BitmapDrawable}.
 */
@Deprecated
public class BitmapDrawableTransformer implements ImageTransformer<BitmapDrawable> {

  private final ImageTransformer<Drawable> wrapped;

  public BitmapDrawableTransformer(ImageTransformer<Bitmap> wrapped) {
    this.wrapped =
        Checks.requireNonNull(new DrawableBitmapTransformation(wrapped, false));
  }

  @SuppressWarnings("unchecked")
  private static ImageResource<BitmapDrawable> toBitmapResource(ImageResource<Drawable> resource) {
    // The unchecked cast below holds only once the contained object is known to be a
    // BitmapDrawable, so any other result fails fast with IllegalArgumentException.
    if (!(resource.get() instanceof BitmapDrawable)) {
      throw new IllegalArgumentException(
          "Wrapped transformation unexpectedly returned a non BitmapDrawable resource: "
              + resource.get());
    }
    return (ImageResource<BitmapDrawable>) (ImageResource) resource;
  }

  @SuppressWarnings("unchecked")
  private static ImageResource<Drawable> toDrawableResource(ImageResource<BitmapDrawable> resource) {
    // Every BitmapDrawable is a Drawable, so this view needs no check; the raw-type step is what
    // lets the generic cast compile.
    return (ImageResource<Drawable>) (ImageResource) resource;
  }

  @NonNull
  @Override
  public ImageResource<BitmapDrawable> transform(@NonNull Context context,
                                                 @NonNull ImageResource<BitmapDrawable> resource,
                                                 int outWidth,
                                                 int outHeight) {
    // The input is widened to a Drawable resource, transformed at outWidth by outHeight, and the
    // result narrowed back, throwing if it is not a BitmapDrawable.
    return toBitmapResource(
        wrapped.transform(
            context,
            toDrawableResource(resource),
            outWidth,
            outHeight));
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    wrapped.updateDigest(messageDigest);
  }

  @Override
  public boolean equals(Object o) {
    // Two instances are equal when their wrapped transformations are equal, which matches hashCode
    // and updateDigest, as both depend only on wrapped.
    if (o instanceof BitmapDrawableTransformer) {
      BitmapDrawableTransformer other = (BitmapDrawableTransformer) o;
      return wrapped.equals(other.wrapped);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return wrapped.hashCode();
  }
}
