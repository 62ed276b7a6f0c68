/*
 * Rounds a bitmap's corners with a fixed radius through Glide's TransformationUtils. The
 * transformation keys its cache identity on an id string plus the radius, so equal radii share
 * cached results.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class RoundedCornersTransformation extends BitmapTransformation {
  private static final String ID = "com.bumptech.glide.load.resource.bitmap.RoundedCorners";
  private static final byte[] ID_BYTES = ID.getBytes(CacheKey.CHARSET);
  private final int roundingRadius;

  public RoundedCornersTransformation(int roundingRadius) {
    // A zero or negative radius is rejected at construction.
    com.bumptech.glide.util.Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
    this.roundingRadius = roundingRadius;
  }

  @Override
  protected Bitmap transform(
             @NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
    // The output size arguments are ignored, and only the radius shapes the result.
    return com.bumptech.glide.load.resource.bitmap.TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    messageDigest.update(ID_BYTES);
    // The radius is appended as four big-endian bytes, so radius 16 adds 00 00 00 10 after the id
    // bytes. Different radii therefore give different cache keys.
    byte[] data = ByteBuffer.allocate(4).putInt(roundingRadius).array();
    messageDigest.update(data);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof RoundedCornersTransformation) {
      RoundedCornersTransformation other = (RoundedCornersTransformation) o;
      return roundingRadius == other.roundingRadius;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the fixed seed with the radius hash, matching equals, which compares only the
    // radius.
    return com.bumptech.glide.util.Util.hashCode(-569625254, com.bumptech.glide.util.Util.hashCode(roundingRadius));
  }
}
